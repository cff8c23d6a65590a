/*
 * Shows the soft-threshold controls: once the view exists, it wraps the soft-threshold filter from
 * the shared FilterSet instance in a SoftThresholdPropertyControl and binds it as the layout's
 * view model, so the seek bars work on that filter. The fragment stays registered on the
 * application bus only from onViewCreated to onDestroyView, and it asks for an options menu in
 * which the crop action is shown.
 */
package com.cysatix.ui.fragments;

import alex.bobro.popart.R;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.cysatix.CysaTixApplication;
import com.cysatix.databinding.FragmentSeekbarsBinding;
import com.cysatix.entities.controls.SoftThresholdPropertyControl;
import com.cysatix.entities.interfaces.FilterProvider;
import com.cysatix.processing.FilterSet;
import com.cysatix.ui.activities.MainActivity;

public final class DrawFragment extends BaseToolFragment<MainActivity> {

    /**
     * Binder instance.
     */
    FragmentSeekbarsBinding binding;

    /**
     * Model of soft-threshold filter.
     */
    SoftThresholdPropertyControl seekBarModel;

    /**
     * Provides special access to threshold filter.
     */
    final FilterProvider imageModel = FilterSet.Holder.getInstance();

    @Override
    protected final int getTitleResId() {
        return R.string.title_draw;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int getLayoutId() {
        return R.layout.fragment_seekbars;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public final void onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.findItem(R.id.action_crop).setVisible(true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final String getTitle() {
        return "Draw";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final View onCreateView(final LayoutInflater inflater,
                                   final ViewGroup container,
                                   final Bundle savedInstanceState) {
        // Inflates through data binding so that onViewCreated can hand the view model to the
        // binding; attachToRoot is false because the fragment manager adds the returned root
        // itself.
        binding = DataBindingUtil
                .inflate(inflater, R.layout.fragment_seekbars, container, false);
        return binding.getRoot();
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CysaTixApplication.getInstance().bus.register(this);
        // A new control is made for each created view, but the filter it wraps comes from the
        // process-wide FilterSet instance and not from this fragment.
        seekBarModel = new SoftThresholdPropertyControl(imageModel.getSoftThresholdFilter());
        binding.setViewModel(seekBarModel);
    }

    @Override
    public final void onDestroyView() {
        // Unregisters before the base teardown, matching the register in onViewCreated so that
        // each view lifetime registers once.
        CysaTixApplication.getInstance().bus.unregister(this);
        super.onDestroyView();
    }
}
