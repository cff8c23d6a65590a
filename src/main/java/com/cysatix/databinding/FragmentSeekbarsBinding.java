/*
 * Binds a PropertyControl view model to three ImageSeekbars: slot 0 goes to firstSeekbar, slot 1
 * to secondSeekbar and slot 2 to thirdSeekbar. Setting the model or invalidating sets a bit in
 * dirtyFlags and requests a rebind. executeBindings later takes and clears those bits under the
 * lock, then pushes each slot's maximum, current value and change listener onto its seekbar.
 * Instances come only from bind, which checks the root's layout tag first.
 */
package com.cysatix.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.SeekBarBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.cysatix.entities.controls.PropertyControl;
import com.cysatix.widgets.ImageSeekbar;

public final class FragmentSeekbarsBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final ImageSeekbar firstSeekbar;
    public final ImageSeekbar thirdSeekbar;
    public final ImageSeekbar secondSeekbar;
    private PropertyControl viewModel;
    /**
     * Bit 1 marks a new view model and bit 2 a full invalidation. The constructor overwrites the
     * starting -1 with 2 through invalidateAll, so the first executeBindings always writes all
     * three seekbars.
     */
    private long dirtyFlags = -1L;
    private final RelativeLayout rootLayout;

    private FragmentSeekbarsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Four slots are mapped: 0 is the root and 1 to 3 are the seekbars, all found by their
        // binding tags because no views are mapped by id here. Each tag is cleared once its view
        // is taken.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.firstSeekbar = (ImageSeekbar) bindings[1];
        this.firstSeekbar.setTag(null);
        this.thirdSeekbar = (ImageSeekbar) bindings[3];
        this.thirdSeekbar.setTag(null);
        this.secondSeekbar = (ImageSeekbar) bindings[2];
        this.secondSeekbar.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2L;
        }
        this.requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        boolean handled = true;
        switch (variableId) {
            case 1:
                this.setViewModel((PropertyControl) variable);
                break;
            default:
                handled = false;
        }

        return handled;
    }

    public final void setViewModel(PropertyControl viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }
        // The change is reported before the rebind request. The seekbars themselves change only
        // when executeBindings runs.
        this.notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The copy and the clear happen in one locked step. A bit set by setViewModel after
            // this point stays set and causes another pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        PropertyControl viewModel = this.viewModel;
        int thirdMax = 0;
        int secondMax = 0;
        int firstMax = 0;
        SeekBar.OnSeekBarChangeListener thirdListener = null;
        SeekBar.OnSeekBarChangeListener secondListener = null;
        SeekBar.OnSeekBarChangeListener firstListener = null;
        int firstProgress = 0;
        int secondProgress = 0;
        int thirdProgress = 0;
        // Mask 3 catches either bit. With a null model every seekbar falls back to max 0, progress
        // 0 and no listener, which also detaches the listener left by an earlier model.
        if ((3L & dirtyFlags) != 0L && viewModel != null) {
            thirdMax = viewModel.getMaximum(2);
            secondMax = viewModel.getMaximum(1);
            firstMax = viewModel.getMaximum(0);
            thirdListener = viewModel.createSeekBarListener(2);
            secondListener = viewModel.createSeekBarListener(1);
            firstListener = viewModel.createSeekBarListener(0);
            firstProgress = viewModel.getValue(0);
            secondProgress = viewModel.getValue(1);
            thirdProgress = viewModel.getValue(2);
        }

        if ((dirtyFlags & 3L) != 0L) {
            // Max is set before progress because a SeekBar clamps progress to its current max.
            // With an old max of 10 and a new value of 50, the reverse order would leave progress
            // at 10.
            this.firstSeekbar.setMax(firstMax);
            SeekBarBindingAdapter.setProgress(this.firstSeekbar, firstProgress);
            this.firstSeekbar.setOnSeekBarChangeListener(firstListener);
            this.thirdSeekbar.setMax(thirdMax);
            SeekBarBindingAdapter.setProgress(this.thirdSeekbar, thirdProgress);
            this.thirdSeekbar.setOnSeekBarChangeListener(thirdListener);
            this.secondSeekbar.setMax(secondMax);
            SeekBarBindingAdapter.setProgress(this.secondSeekbar, secondProgress);
            this.secondSeekbar.setOnSeekBarChangeListener(secondListener);
        }
    }

    public static FragmentSeekbarsBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag. Any other tag, including none, raises a
        // RuntimeException whose message shows the tag found.
        if (!"layout/fragment_seekbars_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn\'t correct on view:" + view.getTag());
        } else {
            return new FragmentSeekbarsBinding(bindingComponent, view);
        }
    }

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
}
