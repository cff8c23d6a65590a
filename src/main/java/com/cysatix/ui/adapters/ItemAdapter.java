package com.cysatix.ui.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A list of items of which one is selected; the list highlights the selected one.
 */
public class ItemAdapter extends ArrayAdapter<Object> {

    private Object selectedItem;

    public ItemAdapter(final Context context, final int layoutId, final Object[] items) {
        // Copied into a list, so getFilter() can narrow it.
        super(context, layoutId, new ArrayList<Object>(Arrays.asList(items)));
    }

    public final void setSelectedItem(final Object item) {
        selectedItem = item;
    }

    public final boolean isSelected(final int position) {
        final Object item = getItem(position);
        return item == selectedItem || item != null && item.equals(selectedItem);
    }
}
