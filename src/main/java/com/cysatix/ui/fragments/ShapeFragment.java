/*
 * Lists color palettes for the shared multi-image filter, using the table for the shape type given
 * as an argument (1x1, 2x2 or 3x2). Choosing a palette replaces the filter's sub-filters with one
 * ChangeColorFilter per grid cell, using the palette's colors in order. When the layout is ready,
 * it finds the palette that matches the current sub-filter colors, highlights it and applies it
 * again. Thumbnails draw a palette as a tiny bitmap, one pixel per cell, scaled up to the item
 * size.
 */
package com.cysatix.ui.fragments;

import alex.bobro.popart.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.cysatix.CysaTixApplication;
import com.cysatix.entities.ChangeColorFilter;
import com.cysatix.entities.Filter;
import com.cysatix.entities.IntBox;
import com.cysatix.entities.MultiImageFilter;
import com.cysatix.entities.interfaces.FilterProvider;
import com.cysatix.processing.FilterSet;
import com.cysatix.ui.adapters.ThumbnailAdapter;
import com.cysatix.ui.activities.MainActivity;
import com.cysatix.utils.AnalyticsTracker;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

public class ShapeFragment extends HorizontalListFragment<MainActivity, Integer[]> implements View.OnClickListener {
    /**
     * Used when no arguments are given; otherwise replaced in onCreate.
     */
    ShapeType shapeType = ShapeType._1x1;
    ImageButton leftArrowButton;

    FilterProvider filterProvider = FilterSet.Holder.getInstance();

    @Override
    protected final String getTitle() {
        return "Format " + shapeType.name();
    }

    @Override
    protected final Integer[][] getItems() {
        return resolveShapes();
    }

    @Override
    protected final ShapeAdapter createAdapter() {
        return new ShapeAdapter(getActivity(), resolveShapes());
    }

    @Override
    protected final void onItemSelected(Integer[] value) {
        applyShapes(value);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.shapeType = (ShapeType)getArguments().getSerializable("bundle_key_type");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public final void onViewInflated(@NotNull View view) {
        super.onViewInflated(view);
        leftArrowButton = (ImageButton)view.findViewById(R.id.ibLeftArrow);
    }

    @Override
    protected final void setupListeners() {
        super.setupListeners();
        leftArrowButton.setOnClickListener(this);
    }

    /**
     * The palette table is chosen from the filter's current rows and columns, not from shapeType.
     * The first palette equal to the sub-filter colors wins, and with no match index 0 is used.
     * For example, a 2x2 filter whose colors equal QUAD_PALETTES[3] gives index 3.
     */
    @Override
    protected final void onLayoutReady() {
        super.onLayoutReady();
        MultiImageFilter filter = filterProvider.getMultiImageFilter();
        Integer[][] palettes = MultiImageFilter.SINGLE_COLORS;
        if (filter.rows == 2 && filter.columns == 2) {
            palettes = MultiImageFilter.QUAD_PALETTES;
        } else if (filter.rows == 3 && filter.columns == 2) {
            palettes = MultiImageFilter.SEXTET_PALETTES;
        }

        Integer[] colorsPalette = new Integer[filter.subFilters.length];
        for (int i = 0; i < filter.subFilters.length; i++) {
            // Assumes every sub-filter is a ChangeColorFilter, which is what applyShapes creates.
            colorsPalette[i] = ((ChangeColorFilter)filter.subFilters[i]).targetColor;
        }

        int index = 0;
        for (int i = 0; i < palettes.length; i++) {
            Integer[] palette = palettes[i];
            if (Arrays.equals(colorsPalette, palette)) {
                index = i;
                break;
            }
        }

        // The index is then looked up in this fragment's adapter, whose items come from
        // resolveShapes.
        Integer[] selectedPalette = (Integer[])adapter.getItem(index);
        adapter.setSelectedItem(selectedPalette);
        adapter.notifyDataSetChanged();
        listView.setSelection(index);
        // Applying again puts the filter into exactly the highlighted palette.
        applyShapes(selectedPalette);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_shape;
    }

    /**
     * Maps the shape type to its palette table; 1x1 colors are the fallback.
     */
    private Integer[][] resolveShapes() {
        switch (shapeType) {
            case _1x1:
                return MultiImageFilter.SINGLE_COLORS;
            case _2x2:
                return MultiImageFilter.QUAD_PALETTES;
            case _3x2:
                return MultiImageFilter.SEXTET_PALETTES;
        }

        return MultiImageFilter.SINGLE_COLORS;
    }

    private void applyShapes(Integer[] value) {
        // The analytics label is the sum of the palette's color values.
        int paletteSum = 0;
        for (Integer cell : value) {
            paletteSum += cell;
        }

        AnalyticsTracker.InstanceHolder.getInstance()
                .sendEventWithLabel(
                        "Format property",
                        "Shapes" + shapeType.name(),
                        String.valueOf(paletteSum));

        MultiImageFilter multiImageFilter = filterProvider.getMultiImageFilter();
        // One filter per grid cell, taken from value in order, so value needs at least rows times
        // columns entries. A 3x2 grid uses value[0] to value[5].
        Filter[] changeColorFilters = new Filter[multiImageFilter.rows * multiImageFilter.columns];
        for (int i = 0; i < changeColorFilters.length; i++) {
            changeColorFilters[i] = new ChangeColorFilter(value[i]);
        }

        multiImageFilter.setSubFilters(changeColorFilters);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibLeftArrow:
                CysaTixApplication.getInstance().bus.post(new IntBox(10));
                break;
        }
    }

    public enum ShapeType {
        _1x1,
        _2x2,
        _3x2
    }

    private final class ShapeAdapter extends ThumbnailAdapter<Integer[]> {
        public ShapeAdapter(Context context, Integer[][] values) {
            super(context, values);
        }

        @Override
        protected final void bindView(ViewHolder holder, int position, Object raw) {
            Integer[] data = (Integer[])raw;
            if (!isSelected(position)) {
                int imageSize = getResources().getDimensionPixelSize(R.dimen.size_filter_item_default);
                switch (shapeType) {
                    case _1x1:
                        holder.imageView.setImageResource(R.drawable.a_color_button);
                        break;
                    case _2x2:
                        holder.imageView.setImageResource(R.drawable.b_color_button);
                        break;
                    case _3x2:
                        holder.imageView.setImageResource(R.drawable.c_color_button);
                        break;
                }

                MultiImageFilter multiImageFilter = filterProvider.getMultiImageFilter();
                // Builds the palette bitmap with the filter's current grid size, one pixel per
                // cell.
                int size = multiImageFilter.columns * multiImageFilter.rows;
                int[] colors = new int[size];
                for (int i = 0; i < multiImageFilter.columns; i++) {
                    for (int j = 0; j < multiImageFilter.rows; j++) {
                        int index = i * multiImageFilter.rows + j;
                        // index * size / size equals index, so cell n takes palette color n.
                        int colorsIndex = index * size / size;
                        colors[index] = data[colorsIndex];
                    }
                }

                // The stride equals columns, so the array is read row by row as a columns-by-rows
                // image.
                Bitmap thumbnail = Bitmap.createBitmap(colors, 0, multiImageFilter.columns, multiImageFilter.columns, multiImageFilter.rows, Bitmap.Config.ARGB_8888);
                // setBackground exists only from Jelly Bean on, so older versions use the
                // deprecated call.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    //noinspection deprecation
                    holder.imageView.setBackgroundDrawable(new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(thumbnail, imageSize, imageSize, false)));
                } else {
                    // Scaled without filtering, so each cell stays a solid block of color.
                    holder.imageView.setBackground(new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(thumbnail, imageSize, imageSize, false)));
                }
            } else {
                holder.imageView.setImageResource(R.drawable.format_check_button);
            }
        }
    }
}
