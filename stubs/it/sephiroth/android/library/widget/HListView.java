// Stand-in for the horizontal list library (it.sephiroth.android.library:hlistview, not on Maven
// Central): a horizontal, scrolling row of an adapter's views that follows its changes.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Shows one view per adapter position in a horizontal row, rebuilt whenever the adapter changes,
 * and reports item clicks.
 */
public class HListView extends AdapterView<ListAdapter> {

    private final LinearLayout row;
    private ListAdapter adapter;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    private final OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(final View view) {
            final int position = row.indexOfChild(view);
            performItemClick(view, position, adapter.getItemId(position));
        }
    };

    /**
     * Creates the list in code.
     */
    public HListView(final Context context) {
        super(context);
        row = new LinearLayout(context);
        addView(row);
    }

    /**
     * Creates the list from XML.
     */
    public HListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row);
    }

    /**
     * Shows the items of adapter, replacing those of the previous one.
     */
    public void setAdapter(final ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        rebuild();
    }

    /**
     * Returns the adapter whose items are shown.
     */
    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    /**
     * Scrolls the row so that the item at position starts at the left edge, as far as it can.
     */
    public void setSelection(final int position) {
        // The items may not be laid out yet, so their offsets are read after the next layout.
        post(new Runnable() {
            @Override
            public void run() {
                final View child = row.getChildAt(position);
                if (child != null) {
                    scrollTo(child.getLeft(), 0);
                }
            }
        });
    }

    private void rebuild() {
        row.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final View child = adapter.getView(i, null, row);
            // An item view that handles its own clicks keeps them.
            if (!child.hasOnClickListeners()) {
                child.setOnClickListener(itemClickListener);
            }
            row.addView(child);
        }
    }
}
