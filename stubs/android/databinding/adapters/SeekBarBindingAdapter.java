// Stand-in for the data-binding adapters (com.android.databinding:adapters, not on Maven Central):
// the android:progress setter used by the generated seekbar bindings.
package android.databinding.adapters;

import android.widget.SeekBar;

/**
 * Binding setters for SeekBar.
 */
public final class SeekBarBindingAdapter {

    private SeekBarBindingAdapter() {
    }

    /**
     * Sets the bar's progress.
     */
    public static void setProgress(final SeekBar view, final int progress) {
        view.setProgress(progress);
    }
}
