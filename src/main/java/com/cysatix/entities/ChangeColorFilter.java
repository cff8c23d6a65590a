/*
 * Recolors a bitmap by handing a mutable ARGB_8888 copy to ImageUtils.changeColor with sourceColor
 * and targetColor, and writes both colors to a Parcel.
 */
package com.cysatix.entities;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.cysatix.utils.ImageUtils;

public class ChangeColorFilter extends BitmapFilter {
    /**
     * Has no setter here; only the Parcel constructor changes it from -1.
     */
    int sourceColor = -1;
    public int targetColor;

    public ChangeColorFilter(int targetColor) {
        this.targetColor = targetColor;
    }

    @Override
    public final Bitmap apply(Bitmap base) {
        // The copy keeps the caller's bitmap untouched and gives changeColor a mutable bitmap.
        final Bitmap bitmap = base.copy(Bitmap.Config.ARGB_8888, true);
        ImageUtils.changeColor(bitmap, sourceColor, targetColor);
        return bitmap;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads the values back in this same order.
        dest.writeInt(this.sourceColor);
        dest.writeInt(this.targetColor);
    }

    protected ChangeColorFilter(Parcel in) {
        this.sourceColor = in.readInt();
        this.targetColor = in.readInt();
    }

    public static final Parcelable.Creator<ChangeColorFilter> CREATOR =
            new Parcelable.Creator<ChangeColorFilter>() {
        @Override
        public final ChangeColorFilter createFromParcel(Parcel source) {
            return new ChangeColorFilter(source);
        }

        @Override
        public final ChangeColorFilter[] newArray(int size) {
            return new ChangeColorFilter[size];
        }
    };
}
