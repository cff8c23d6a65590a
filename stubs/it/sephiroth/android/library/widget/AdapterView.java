// Stand-in for the horizontal list library (it.sephiroth.android.library:hlistview, not on Maven
// Central): the base class of HListView with its item-click listener.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;

/**
 * A horizontally scrolling view whose children come from an adapter.
 */
public abstract class AdapterView<T extends Adapter> extends HorizontalScrollView {

    /**
     * Told when an item of the list is clicked.
     */
    public interface OnItemClickListener {

        /**
         * Called with the clicked item's view, its adapter position and its adapter id.
         */
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    private OnItemClickListener onItemClickListener;

    /**
     * Creates the view in code.
     */
    public AdapterView(final Context context) {
        super(context);
    }

    /**
     * Creates the view from XML.
     */
    public AdapterView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the adapter that supplies the items.
     */
    public abstract T getAdapter();

    /**
     * Sets the listener told about item clicks.
     */
    public void setOnItemClickListener(final OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * Returns the adapter's item at position.
     */
    public Object getItemAtPosition(final int position) {
        return getAdapter().getItem(position);
    }

    /**
     * Reports a click on the item at position to the listener, if one is set.
     */
    protected void performItemClick(final View view, final int position, final long id) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(this, view, position, id);
        }
    }
}
