// Stand-in for the colour picker library (afzkl.development:colorpickerview, not on Maven
// Central): a view that shows a colour and picks a hue from where it is touched.
package afzkl.development.colorpickerview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Fills itself with the current colour; a touch picks the fully saturated, full-value colour whose
 * hue follows the touch across the width, from red at the left edge round to red at the right.
 */
public class ColorPickerView extends View {

    /**
     * Told when the user picks a colour.
     */
    public interface OnColorChangedListener {

        /**
         * Called with the picked colour.
         */
        void onColorChanged(int color);
    }

    private int color = Color.BLACK;
    private OnColorChangedListener listener;

    /**
     * Creates the view in code.
     */
    public ColorPickerView(final Context context) {
        super(context);
    }

    /**
     * Creates the view from XML.
     */
    public ColorPickerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the listener told about picked colours.
     */
    public void setOnColorChangedListener(final OnColorChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Shows color without telling the listener.
     */
    public void setColor(final int color) {
        this.color = color;
        invalidate();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        canvas.drawColor(color);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                final float x = Math.max(0f, Math.min(event.getX(), getWidth()));
                setColor(Color.HSVToColor(new float[] {360f * x / getWidth(), 1f, 1f}));
                listener.onColorChanged(color);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
