// Stand-in for the data-binding runtime (com.android.databinding:library, not on Maven Central):
// the base class of the generated bindings, with the tag-based view lookup they rely on.
package android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of a generated binding: holds the root view, finds the bound views and runs the bindings.
 */
public abstract class ViewDataBinding {

    private static final String LAYOUT_TAG_PREFIX = "layout/";
    private static final String BINDING_TAG_PREFIX = "binding_";

    private final View root;

    /**
     * Creates a binding over the inflated view tree whose top is root.
     */
    protected ViewDataBinding(final DataBindingComponent bindingComponent, final View root,
                              final int localFieldCount) {
        this.root = root;
    }

    /**
     * Returns the top view of the bound layout.
     */
    public View getRoot() {
        return root;
    }

    /**
     * Marks view as the root of this binding by making the binding its tag.
     */
    protected void setRootTag(final View view) {
        view.setTag(this);
    }

    /**
     * Applies the pending changes to the views at once.
     */
    protected void requestRebind() {
        executeBindings();
    }

    /**
     * Tells observers of this binding that a property changed; no observer can be registered here,
     * so there is nobody to tell.
     */
    public void notifyPropertyChanged(final int fieldId) {
    }

    /**
     * Marks every binding dirty and applies them.
     */
    public abstract void invalidateAll();

    /**
     * Returns whether some change has not reached the views yet.
     */
    public abstract boolean hasPendingBindings();

    /**
     * Sets the variable with the given id; returns false if the layout has no such variable.
     */
    public abstract boolean setVariable(int variableId, Object value);

    /**
     * Called when an observed field changes; returns whether the binding became dirty.
     */
    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    /**
     * Writes the dirty values into the views.
     */
    protected abstract void executeBindings();

    /**
     * Layouts included through {@code <include>}; the project's layouts include none.
     */
    protected static class IncludedLayouts {
    }

    /**
     * Walks the tree under root and returns numBindings slots: slot 0 the root tagged
     * "layout/...", slot N a view tagged "binding_N", and the slot viewsWithIds gives a view's id.
     */
    protected static Object[] mapBindings(final DataBindingComponent bindingComponent,
                                          final View root, final int numBindings,
                                          final IncludedLayouts includes,
                                          final SparseIntArray viewsWithIds) {
        final Object[] bindings = new Object[numBindings];
        mapBindings(root, bindings, viewsWithIds, true);
        return bindings;
    }

    private static void mapBindings(final View view, final Object[] bindings,
                                    final SparseIntArray viewsWithIds, final boolean isRoot) {
        final Object tag = view.getTag();
        if (tag instanceof String) {
            final String text = (String) tag;
            if (isRoot && text.startsWith(LAYOUT_TAG_PREFIX)) {
                bindings[0] = view;
            } else if (text.startsWith(BINDING_TAG_PREFIX)) {
                bindings[Integer.parseInt(text.substring(BINDING_TAG_PREFIX.length()))] = view;
            }
        }
        if (viewsWithIds != null) {
            final int index = viewsWithIds.get(view.getId(), -1);
            if (index >= 0 && bindings[index] == null) {
                bindings[index] = view;
            }
        }
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapBindings(group.getChildAt(i), bindings, viewsWithIds, false);
            }
        }
    }
}
