/*
 * Second pager page for mask editing. It binds a MaskPropertyControl, wrapping the shared mask
 * filter for the folder, to a two-seekbar layout through data binding. The right arrow posts bus
 * code 11, which MultiViewPagerFragment handles by going back one page.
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
import com.cysatix.entities.controls.MaskPropertyControl;
import com.cysatix.entities.interfaces.FilterProvider;
import com.cysatix.processing.FilterSet;
import com.cysatix.ui.activities.MainActivity;

public class FilterSeekBarsFragment extends BaseFragment<MainActivity> implements View.OnClickListener {
    FilterProvider filterProvider = FilterSet.Holder.getInstance();
    MaskPropertyControl viewModel;
    FragmentTwoSeekbarsBinding binding;
    /**
     * Overridden in onCreate by the folder in the arguments, so this page edits the same filter as
     * the list page.
     */
    String folderName = "flags";

    @Override
    protected final String getTitle() {
        return "Filters seekbars " + folderName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            folderName = getArguments().getString("bundle_key_folder");
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_two_seekbars;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated through data binding so that onViewCreated has a binding to attach
        // the view model and listener to.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_two_seekbars, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered per view and unregistered in onDestroyView, so registration follows the
        // view's lifetime.
        CysaTixApplication.getInstance().bus.register(this);
        // A new view model is built each time the view is created, always around the provider's
        // current filter for this folder.
        viewModel = new MaskPropertyControl(filterProvider.getMaskFilter(folderName));
        binding.ibRightArrow.setOnClickListener(this);
        binding.setViewModel(viewModel);
    }

    @Override
    public void onDestroyView() {
        CysaTixApplication.getInstance().bus.unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibRightArrow:
                // Code 11 means "previous page" in MultiViewPagerFragment.movePage.
                CysaTixApplication.getInstance().bus.post(new IntBox(11));
                break;
        }
    }
}
