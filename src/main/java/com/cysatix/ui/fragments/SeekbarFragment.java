/*
 * Binds the two-seek-bar layout through data binding to a SoftThresholdPropertyControl. That
 * control wraps the threshold filter of the current multi-image filter, taken from the FilterSet
 * singleton. The fragment is registered on the application bus for the lifetime of its view, and
 * the right-arrow button posts an IntBox to that bus.
 */
package com.cysatix.ui.fragments;

import alex.bobro.popart.R;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cysatix.CysaTixApplication;
import com.cysatix.databinding.FragmentTwoSeekbarsBinding;
import com.cysatix.entities.IntBox;
import com.cysatix.entities.interfaces.FilterProvider;
import com.cysatix.entities.controls.SoftThresholdPropertyControl;
import com.cysatix.processing.FilterSet;
import com.cysatix.ui.activities.MainActivity;

/**
 * Two seek bars bound to a property control of the current filter.
 */
public class SeekbarFragment extends BaseFragment<MainActivity> implements View.OnClickListener {

    FilterProvider dataManager;
    FragmentTwoSeekbarsBinding binding;
    SoftThresholdPropertyControl viewModel;

    public SeekbarFragment() {
        super();
        // Set in the constructor, so the provider is fixed for this fragment's lifetime.
        dataManager = FilterSet.Holder.getInstance();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_two_seekbars;
    }

    @Override
    protected final String getTitle() {
        return "Format seekbars";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Replaces the base inflation so the binding object is kept. It inflates the layout itself
        // rather than going through getLayoutId.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_two_seekbars, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with unregister in onDestroyView, so each view lifetime registers once.
        CysaTixApplication.getInstance().bus.register(this);

        // A new control is built for every view creation, reading the threshold filter at that
        // moment.
        viewModel = new SoftThresholdPropertyControl(dataManager.getMultiImageFilter().thresholdFilter);
        binding.setViewModel(viewModel);
        binding.ibRightArrow.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        CysaTixApplication.getInstance().bus.unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibRightArrow:
                // Posts an IntBox holding 11; its meaning is left to the bus subscribers.
                CysaTixApplication.getInstance().bus.post(new IntBox(11));
                break;
            default:
                break;
        }
    }
}
