/*
 * Adapter for filter categories that binds each label's icon and title into an item_category row
 * and reports row clicks to listener.
 */
package com.cysatix.ui.adapters;

import alex.bobro.popart.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysatix.entities.SizedLabel;

/**
 * Shows the filter categories, each as the label's icon over its title, and reports the one
 * clicked.
 */
public final class CategoryAdapter extends ArrayAdapter<SizedLabel> {

    /**
     * Told which category was clicked.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(SizedLabel label);
    }

    /**
     * Must be set before a row is clicked, because the click handler calls it directly.
     */
    public OnItemSelectedListener listener;

    public CategoryAdapter(final Context context, final SizedLabel[] labels) {
        super(context, R.layout.item_category, labels);
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // A recycled row is reused and only its contents are rebound.
        final View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.item_category, parent, false);
        final SizedLabel label = getItem(position);
        ((ImageView) view.findViewById(R.id.ivIcon)).setImageResource(label.iconRes);
        ((TextView) view.findViewById(R.id.tvLabel)).setText(label.titleRes);
        // The click listener is replaced on each bind so a recycled row reports the label it now
        // shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View clicked) {
                listener.onItemSelected(label);
            }
        });
        return view;
    }
}
