// Stand-in for the data-binding runtime (com.android.databinding:library, not on Maven Central):
// inflates a layout or sets it as an activity's content, then binds it through DataBinderMapper.
package android.databinding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Entry points that inflate a data-bound layout and return its binding.
 */
public final class DataBindingUtil {

    private DataBindingUtil() {
    }

    /**
     * Inflates layoutId like LayoutInflater.inflate and returns the binding of the new view.
     */
    public static <T extends ViewDataBinding> T inflate(final LayoutInflater inflater,
                                                        final int layoutId,
                                                        final ViewGroup parent,
                                                        final boolean attachToParent) {
        final View view = inflater.inflate(layoutId, parent, attachToParent);
        // Attached, inflate returns the parent; the new view is its last child.
        return bind(attachToParent ? parent.getChildAt(parent.getChildCount() - 1) : view,
                layoutId);
    }

    /**
     * Sets layoutId as the activity's content view and returns its binding.
     */
    public static <T extends ViewDataBinding> T setContentView(final Activity activity,
                                                               final int layoutId) {
        activity.setContentView(layoutId);
        final ViewGroup content = (ViewGroup) activity.getWindow().getDecorView()
                .findViewById(android.R.id.content);
        return bind(content.getChildAt(content.getChildCount() - 1), layoutId);
    }

    @SuppressWarnings("unchecked")
    private static <T extends ViewDataBinding> T bind(final View root, final int layoutId) {
        return (T) new DataBinderMapper().getDataBinder(null, root, layoutId);
    }
}
