/*
 * Replaces one tint slot of a SoftThresholdFilter, recoloring the bitmap's pixels of the old tint,
 * and parcels the index, new color and that filter.
 */
package com.cysatix.entities;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.cysatix.entities.errors.FilterError;
import com.cysatix.utils.ImageUtils;

public class ChangeSoftThresholdColorFilter extends BitmapFilter implements Parcelable {
    int newColor;

    int index;

    SoftThresholdFilter filter;

    public ChangeSoftThresholdColorFilter(int index, int newColor, SoftThresholdFilter filter) {
        this.newColor = newColor;
        this.index = index;
        this.filter = filter;
    }

    protected ChangeSoftThresholdColorFilter(Parcel in) {
        newColor = in.readInt();
        index = in.readInt();
        // The filter is read back as its own nested Parcelable, matching writeParcelable in
        // writeToParcel.
        filter = in.readParcelable(SoftThresholdFilter.class.getClassLoader());
    }

    @Override
    public final Bitmap apply(Bitmap base) {
        // This aliases filter.tints, so the writes below change the filter itself.
        final int[] colors = filter.tints;
        boolean tintShared = false;
        // Scans the other slots for the same color; with tints {A, B, A} and index 0, slot 2
        // matches and the loop stops.
        for (int i = 0; i < colors.length; i++) {
            if (i != index && colors[i] == colors[index]) {
                tintShared = true;
                break;
            }
        }

        // fail if the color being replaced is shared with another slot of the filter
        if (!tintShared) {
            final Bitmap bitmap = base.copy(Bitmap.Config.ARGB_8888, true);
            // This runs before the slot update so that changeColor still receives the old tint.
            ImageUtils.changeColor(bitmap, filter.tints[index], newColor);
            filter.tints[index] = newColor;
            return bitmap;
        }

        // The slot takes the new color on this path too, before the FilterError is thrown.
        filter.tints[index] = newColor;
        throw new FilterError();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.newColor);
        dest.writeInt(this.index);
        dest.writeParcelable(this.filter, flags);
    }

    public static final Parcelable.Creator<ChangeSoftThresholdColorFilter> CREATOR =
            new Parcelable.Creator<ChangeSoftThresholdColorFilter>() {
        @Override
        public final ChangeSoftThresholdColorFilter createFromParcel(Parcel source) {
            return new ChangeSoftThresholdColorFilter(source);
        }

        @Override
        public final ChangeSoftThresholdColorFilter[] newArray(int size) {
            return new ChangeSoftThresholdColorFilter[size];
        }
    };
}
