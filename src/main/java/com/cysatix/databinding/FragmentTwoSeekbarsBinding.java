/*
 * Binds a PropertyControl view model to two ImageSeekbars, with slot 0 going to firstSeekbar and
 * slot 1 to secondSeekbar. It also exposes an arrow button that carries no bound data.
 * setViewModel and invalidateAll mark bits in dirtyFlags and request a rebind. executeBindings
 * then swaps the bits out under the lock and writes each slot's maximum, value and listener to its
 * seekbar. bind creates the binding only for a root tagged with this layout.
 */
package com.cysatix.databinding;

import alex.bobro.popart.R;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.SeekBarBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.cysatix.entities.controls.PropertyControl;
import com.cysatix.widgets.ImageSeekbar;

public final class FragmentTwoSeekbarsBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final ImageButton ibRightArrow;
    public final ImageSeekbar firstSeekbar;
    public final ImageSeekbar secondSeekbar;
    private PropertyControl viewModel;
    /**
     * Bit 1 is a new view model and bit 2 a full refresh. invalidateAll in the constructor
     * replaces the initial -1 with 2.
     */
    private long dirtyFlags = -1L;
    private final RelativeLayout rootLayout;

    private FragmentTwoSeekbarsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Slots 1 and 2 hold the seekbars found by binding tag, and their tags are cleared. Slot 3
        // is the arrow button, found by its id through sViewsWithIds, and its tag is left as it
        // is.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.ibRightArrow = (ImageButton) bindings[3];
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.firstSeekbar = (ImageSeekbar) bindings[1];
        this.firstSeekbar.setTag(null);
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
                // A non-null variable that is not a PropertyControl fails this cast with a
                // ClassCastException. Ids other than 1 return false.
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
        this.notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so field changes never trigger a rebind.
        return false;
    }

    @Override
    protected final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The snapshot and the zeroing happen in one locked step, so a bit set by a concurrent
            // setter survives for the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        PropertyControl viewModel = this.viewModel;
        int secondMax = 0;
        int firstMax = 0;
        SeekBar.OnSeekBarChangeListener secondListener = null;
        SeekBar.OnSeekBarChangeListener firstListener = null;
        int firstProgress = 0;
        int secondProgress = 0;
        // Either bit triggers a full rewrite of both seekbars. When the model is null, the
        // defaults give max 0, progress 0 and a null listener.
        if ((3L & dirtyFlags) != 0L && viewModel != null) {
            secondMax = viewModel.getMaximum(1);
            firstMax = viewModel.getMaximum(0);
            secondListener = viewModel.createSeekBarListener(1);
            firstListener = viewModel.createSeekBarListener(0);
            firstProgress = viewModel.getValue(0);
            secondProgress = viewModel.getValue(1);
        }

        if ((dirtyFlags & 3L) != 0L) {
            // Each max goes in before its progress, since a SeekBar clamps progress to the current
            // max.
            this.firstSeekbar.setMax(firstMax);
            SeekBarBindingAdapter.setProgress(this.firstSeekbar, firstProgress);
            this.firstSeekbar.setOnSeekBarChangeListener(firstListener);
            this.secondSeekbar.setMax(secondMax);
            SeekBarBindingAdapter.setProgress(this.secondSeekbar, secondProgress);
            this.secondSeekbar.setOnSeekBarChangeListener(secondListener);
        }
    }

    public static FragmentTwoSeekbarsBinding bind(View view, DataBindingComponent bindingComponent) {
        // Any root without exactly this layout tag is rejected with a RuntimeException naming the
        // tag it had.
        if (!"layout/fragment_two_seekbars_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn\'t correct on view:" + view.getTag());
        } else {
            return new FragmentTwoSeekbarsBinding(bindingComponent, view);
        }
    }

    static {
        sIncludes = null;
        // Only the arrow button is mapped by id, to slot 3. The seekbars are located through their
        // binding tags instead.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ibRightArrow, 3);
    }
}
