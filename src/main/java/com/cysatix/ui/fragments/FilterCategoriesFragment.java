/*
 * Lists a fixed set of filter categories in a horizontal list. When one is picked, it replaces
 * itself with a MultiViewPagerFragment that gets the category's text as the folder argument. The
 * adapter is built in onViewCreated after the base class has bound listView. At that time the
 * shared soft-threshold filter is asked to notify its observers. The crop menu action is hidden
 * while this fragment is shown.
 */
package com.cysatix.ui.fragments;

import alex.bobro.popart.R;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.cysatix.entities.SizedLabel;
import com.cysatix.processing.FilterSet;
import com.cysatix.ui.activities.MainActivity;
import com.cysatix.ui.adapters.CategoryAdapter;

import it.sephiroth.android.library.widget.HListView;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the filter categories in a horizontal list.
 */
public final class FilterCategoriesFragment extends BaseToolFragment<MainActivity>
        implements CategoryAdapter.OnItemSelectedListener {

    /**
     * The list shows the categories in this order.
     */
    private static final SizedLabel[] FILTER_CATEGORIES = new SizedLabel[]{
            new SizedLabel(R.drawable.flags_filters_icon, R.string.label_flags_filters, "flags"),
            new SizedLabel(R.drawable.geometria_filters_icon, R.string.label_geometric_filters, "geometric"),
            new SizedLabel(R.drawable.naturale_filters_icon, R.string.label_natural_filters, "natural"),
            new SizedLabel(R.drawable.watercolor_brush_icon, R.string.label_colorbrush_filters, "colorbrush"),
            new SizedLabel(R.drawable.cactus_icon, R.string.label_cactus_filters, "cactus"),
            new SizedLabel(R.drawable.helloween_icon, R.string.label_halloween_filters, "halloween"),
            new SizedLabel(R.drawable.new_icon, R.string.label_new_year_filters, "newyear")
    };

    /**
     * Bound in onViewInflated, which the base onViewCreated calls.
     */
    protected HListView listView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_horizontal_list;
    }

    @Override
    protected String getTitle() {
        return "Filters categories";
    }

    @Override
    protected int getTitleResId() {
        return R.string.title_filters;
    }

    @Override
    public void onViewInflated(@NotNull View view) {
        super.onViewInflated(view);
        listView = (HListView) view.findViewById(R.id.lvMaskFilters);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.findItem(R.id.action_crop).setVisible(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Must run first, because it binds listView, which is used just below.
        super.onViewCreated(view, savedInstanceState);
        // fill up data
        CategoryAdapter adapter = new CategoryAdapter(getActivity(), FILTER_CATEGORIES);
        // Selections come back to onItemSelected.
        adapter.listener = this;
        listView.setAdapter(adapter);
        // let observers of the current filter refresh
        FilterSet.Holder.getInstance().softThresholdFilter.notifyObservers();
    }

    @Override
    public void onItemSelected(SizedLabel category) {
        Bundle args = new Bundle();
        // The category's text is passed under the key "bundle_key_folder".
        args.putString("bundle_key_folder", category.text);
        // Uses replaceFragment, so no back-stack entry is added and Back does not return to this
        // list.
        getHostActivity().replaceFragment(MultiViewPagerFragment.newInstance(0, args));
    }
}
