/*
 * Base for fragments that show an array of items in a horizontal list and react when one is
 * tapped. Subclasses provide the items and the selection handler. By default the items are shown
 * through a ThumbnailAdapter, and a tap passes the item to onItemSelected before the adapter marks
 * it as selected and redraws.
 */
package com.cysatix.ui.fragments;

import alex.bobro.popart.R;

import android.os.Bundle;
import android.view.View;

import com.cysatix.ui.activities.BaseActivity;
import com.cysatix.ui.adapters.ItemAdapter;
import com.cysatix.ui.adapters.ThumbnailAdapter;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import org.jetbrains.annotations.NotNull;

/**
 * A fragment showing selectable items in a horizontal list.
 */
public abstract class HorizontalListFragment<T extends BaseActivity, E>
        extends BaseFragment<T>
        implements AdapterView.OnItemClickListener {

    protected HListView listView;
    /**
     * Holds whichever adapter setListAdapter last installed.
     */
    protected ItemAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_shape;
    }

    @Override
    public void onViewInflated(@NotNull View view) {
        super.onViewInflated(view);
        listView = (HListView) view.findViewById(R.id.lvMaskFilters);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // fill up data
        setListAdapter(null);
        setupListeners();
    }

    /**
     * listView must already be bound. onViewInflated does that during the base onViewCreated,
     * before this is called there.
     */
    protected final void setListAdapter(ItemAdapter adapter) {
        this.adapter = (adapter != null) ? adapter : createAdapter();
        listView.setAdapter(this.adapter);
    }

    protected void setupListeners() {
        listView.setOnItemClickListener(this);
    }

    protected ItemAdapter createAdapter() {
        return new ThumbnailAdapter<>(getActivity(), getItems());
    }

    protected abstract E[] getItems();

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Unchecked cast: the adapter's items must be of type E.
        @SuppressWarnings("unchecked")
        E item = (E) parent.getItemAtPosition(position);
        // The subclass handles the item first; then the adapter records it as selected and redraws
        // to show the mark.
        onItemSelected(item);
        adapter.setSelectedItem(item);
        adapter.notifyDataSetChanged();
    }

    protected abstract void onItemSelected(E item);
}
