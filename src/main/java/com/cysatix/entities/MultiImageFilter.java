/*
 * Renders a grid of rows by columns tiles. The input is copied, or shrunk so the whole grid fits a
 * size limit, then passed once through the soft-threshold filter. Each tile gets either that
 * thresholded image or the output of the sub-filter at its row-major index. This filter observes
 * its threshold filter only while it has observers of its own, and forwards threshold changes to
 * them.
 */
package com.cysatix.entities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;

import com.cysatix.utils.BitmapUtils;

import java.util.Observable;
import java.util.Observer;

public class MultiImageFilter extends BitmapFilter implements Observer {
    /**
     * Runs once per apply on the shrunk or copied input, before any sub-filter.
     */
    public SoftThresholdFilter thresholdFilter;
    public int rows;
    public int columns;
    /**
     * Never null after reset; an array shorter than rows * columns leaves the remaining tiles with
     * the plain thresholded image.
     */
    public Filter[] subFilters;
    Paint paint = new Paint();

    public MultiImageFilter() {
        thresholdFilter = new SoftThresholdFilter();

        // Set the initial state of this filter
        reset();
    }

    /**
     * The tints array is assigned directly, which fires no notification, so notifyObservers is
     * called explicitly afterward.
     */
    public final void reset() {
        thresholdFilter.resetDefaults();
        thresholdFilter.tints = new int[]{0xFF000000, 0xFF888888, 0xFFFFFFFF};
        thresholdFilter.notifyObservers();
        thresholdFilter.setSoftness(0);
        rows = 1;
        columns = 1;
        // Passing null installs an empty array and notifies observers.
        setSubFilters(null);
    }

    @Override
    public void addObserver(Observer observer) {
        super.addObserver(observer);
        // The threshold subscription starts with the first observer only, so it is never
        // registered twice.
        if (countObservers() == 1)
            thresholdFilter.addObserver(this);
    }

    @Override
    public synchronized void deleteObserver(Observer observer) {
        super.deleteObserver(observer);
        // Unsubscribes once the last observer is gone, so an unobserved grid stops receiving
        // threshold updates.
        if (countObservers() == 0)
            thresholdFilter.deleteObserver(this);
    }

    @Override
    public final synchronized void initialize() {
        super.initialize();
        thresholdFilter.initialize();
    }

    /**
     * Reads in the order writeToParcel writes: rows, columns, threshold filter, sub-filter array.
     */
    protected MultiImageFilter(Parcel in) {
        rows = in.readInt();
        columns = in.readInt();
        thresholdFilter = in.readParcelable(SoftThresholdFilter.class.getClassLoader());
        final Parcelable[] filters = in.readParcelableArray(Filter.class.getClassLoader());
        subFilters = new Filter[filters.length];
        for (int i = 0; i < filters.length; i++) {
            subFilters[i] = (Filter) filters[i];
        }
    }

    @Override
    public final synchronized Bitmap apply(Bitmap base) {
        float thresholdScale = 1;
        // The grid's width and height may not exceed this value, which is capped at 2048.
        final int maxSize = Math.min(BitmapUtils.dpToPx(5.5f), 2048);
        deformation:
        {
            final int baseWidth = base.getWidth(), baseHeight = base.getHeight();
            // Example with maxSize 2048: columns 2 and width 1500 give 3000, so horizontalScale is
            // 2048/2/1500 ≈ 0.683. With rows 1 and height 1000, verticalScale stays 1. The smaller
            // factor, 0.683, is used, giving tiles of 1024×682.
            if (columns * baseWidth > maxSize || rows * baseHeight > maxSize) {
                float horizontalScale = columns * baseWidth > maxSize
                        ? (float) maxSize / columns / baseWidth : 1;
                float verticalScale = rows * baseHeight > maxSize
                        ? (float) maxSize / rows / baseHeight : 1;
                thresholdScale = Math.min(horizontalScale, verticalScale);
            } else {
                // Within the limit, a mutable copy is used instead, so the recycle below never
                // touches the caller's bitmap.
                base = base.copy(Bitmap.Config.ARGB_8888, true);
                break deformation;
            }
            final int thresholdWidth = (int) (baseWidth * thresholdScale);
            final int thresholdHeight = (int) (baseHeight * thresholdScale);
            base = Bitmap.createScaledBitmap(base, thresholdWidth, thresholdHeight, true);
        }
        final Bitmap finalImage = Bitmap.createBitmap(columns * base.getWidth(),
                rows * base.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(finalImage);
        // Fills the canvas with opaque white first, as the background under every tile.
        canvas.drawColor(0xffffffff);
        final int width = base.getWidth(), height = base.getHeight();
        // Thresholding happens once; every tile reuses the result.
        final Bitmap thresholded = thresholdFilter.apply(base);
        base.recycle();
        base = thresholded;
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < columns; col++) {
                int index = row * columns + col;
                final float left = col * width, top = row * height;
                final Filter filter;
                if (index < subFilters.length)
                    filter = subFilters[index];
                else
                    filter = null;
                final Bitmap layer = filter == null ? base : filter.apply(base);
                canvas.drawBitmap(layer, left, top, paint);
                // Only sub-filter output is recycled, because without a sub-filter the layer is
                // the shared thresholded bitmap that later tiles still draw.
                if (filter != null)
                    layer.recycle();
            }
        }
        return finalImage;
    }

    /**
     * Sets the filters applied to each tile, in row-major order.
     * @param filters The child filters.
     */
    public final void setSubFilters(Filter[] filters) {
        subFilters = filters == null ? new Filter[0] : filters;
        notifyObservers();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.rows);
        dest.writeInt(this.columns);
        dest.writeParcelable(this.thresholdFilter, 0);
        // Flags are 0 here rather than the caller's flags.
        dest.writeParcelableArray(subFilters, 0);
    }

    public static final Parcelable.Creator<MultiImageFilter> CREATOR = new Parcelable.Creator<MultiImageFilter>() {
        @Override
        public final MultiImageFilter createFromParcel(Parcel source) {
            return new MultiImageFilter(source);
        }

        @Override
        public final MultiImageFilter[] newArray(int size) {
            return new MultiImageFilter[size];
        }
    };

    @Override
    public void update(Observable observable, Object data) {
        // Forwards a threshold-filter change to this filter's observers. notifyObservers marks the
        // change first, so the call is never dropped.
        notifyObservers();
    }

    /** Provide presets for color palettes. */
    public static final Integer[][] SINGLE_COLORS = {{0xFF6DD0F7}, {0xFFFFF200}, {0xFFEE145B},
            {0xFF8DC73F}, {0xFFFF3D00}, {0xFF90A4AE}, {0xFF1DE9B6}, {0xFFAB47BC}, {0xFFFF80AB},
            {0xFFC69C6D}};
    public static final Integer[][] QUAD_PALETTES = {{0xFF6DD0F7, 0xFFFFF200, 0xFFEE145B, 0xFF8DC73F},
            {0xFF92288C, 0xFFF16325, 0xFF00AA54, 0xFF043471}, {0xFFEB175B, 0xFFFEF11D, 0xFFFFFFFF,
                0xFF6CD2F7}, {0xFFEEA676, 0xFFD1DFE2, 0xFFB4B917, 0xFFDE5583},
            {0xFF072B8B, 0xFF00D497, 0xFF02CCBC, 0xFFE12174}, {0xFFCD1803, 0xFF9DD8D2, 0xFF00CDBC,
            0xFF01589F}, {0xFFDFE54F, 0xFFD8D971, 0xFF7CB97D, 0xFFBF0F23},
            {0xFFFC6B96, 0xFF88D3F3, 0xFF859EBD, 0xFFFE85AE}, {0xFFF64F1B, 0xFFE3C0E0, 0xFF8AB0DF,
            0xFF0D0D0D}, {0xFFFF1E7A, 0xFFAFCB28, 0xFF008B94, 0xFFFDEC1C},
            {0xFFDE24DD, 0xFF7E7E7E, 0xFFFF3F03, 0xFFFEDE19}, {0xFF7E7E7E, 0xFF159E25, 0xFFFEDE19,
            0xFF2340FD}, {0xFFFDDC1A, 0xFF233FFC, 0xFF7FBFDF, 0xFFFFFFFF}, {0xFFF2F2C0, 0xFFCD0040,
            0xFF7FBFDF, 0xFF142054}, {0xFFD79596, 0xFFA1DBC5, 0xFFA1B3DB, 0xFFCBD340},};
    public static final Integer[][] SEXTET_PALETTES = {{0xFF6DD0F7, 0xFFFFF200, 0xFFEE145B, 0xFF8DC73F,
            0xFFF328FE, 0xFFFF0126}, {0xFFD54B67, 0xFF4365F4, 0xFF6B7DC7, 0xFFD36C81, 0xFF223DBC, 0xFF6F99F7},
            {0xFF7E7E7E, 0xFF169F26, 0xFFFEDE19, 0xFF2340FD, 0xFF7FBFDF, 0xFFFFFFFF},
            {0xFF6CD2F7, 0xFFFEF11D, 0xFFEB175B, 0xFFFFFFFF, 0xFF169F26, 0xFFDE24DD}};
}
