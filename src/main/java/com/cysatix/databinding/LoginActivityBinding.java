/*
 * Holds references to the views of the login layout and has no bound variables or expressions.
 * Each of the seven child views is found by id through sViewsWithIds, so executeBindings only
 * clears the dirty flag and never touches a view.
 */
package com.cysatix.databinding;

import alex.bobro.popart.R;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

public final class LoginActivityBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final TextView btnChoosePhoto;
    public final TextView btnTakePhoto;
    public final ImageView ivLogo;
    public final LinearLayout lnActions;
    public final TextView privacy;
    public final Space space;
    public final TextView tryCysatixStyle;
    /**
     * Only bit 1 is used, meaning a refresh is pending. It starts at -1 and the constructor sets
     * it to 1.
     */
    private long dirtyFlags = -1L;
    private final LinearLayout rootLayout;

    private LoginActivityBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Eight slots are mapped: 0 is the root, found by its tag, and 1 to 7 are the children
        // placed by the id table in the static block. Only the root's tag is cleared.
        Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.btnChoosePhoto = (TextView) bindings[6];
        this.btnTakePhoto = (TextView) bindings[4];
        this.ivLogo = (ImageView) bindings[1];
        this.lnActions = (LinearLayout) bindings[3];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.privacy = (TextView) bindings[7];
        this.space = (Space) bindings[5];
        this.tryCysatixStyle = (TextView) bindings[2];
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        this.requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // This returns true from construction until the first executeBindings, even though
            // that pass has nothing to apply.
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables, so every id is refused.
        return false;
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected final void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }

    public static LoginActivityBinding bind(View view, DataBindingComponent bindingComponent) {
        // A root without the login layout tag raises a RuntimeException showing the tag it had.
        if (!"layout/activity_login_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new LoginActivityBinding(bindingComponent, view);
        }
    }

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_logo, 1);
        sViewsWithIds.put(R.id.try_cysatix_style, 2);
        sViewsWithIds.put(R.id.lnActions, 3);
        sViewsWithIds.put(R.id.btn_take_photo, 4);
        sViewsWithIds.put(R.id.space, 5);
        sViewsWithIds.put(R.id.btn_choose_photo, 6);
        sViewsWithIds.put(R.id.privacy, 7);
    }
}
