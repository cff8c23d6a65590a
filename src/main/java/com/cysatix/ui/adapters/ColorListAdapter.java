/*
 * Lists string labels in item_label rows and marks the selected one through the view's selected
 * state.
 */
package com.cysatix.ui.adapters;

import alex.bobro.popart.R;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows each item as a text label.
 */
public final class ColorListAdapter extends ItemAdapter {

    public ColorListAdapter(final Context context, final String[] labels) {
        super(context, R.layout.item_label, labels);
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final View view = super.getView(position, convertView, parent);
        // Set on every bind, true or false, because a recycled row may still carry an earlier
        // selection.
        view.setSelected(isSelected(position));
        return view;
    }
}
