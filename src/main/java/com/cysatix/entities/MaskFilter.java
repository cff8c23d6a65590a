package com.cysatix.entities;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.text.TextUtils;

import com.cysatix.OverlayScript;
import com.cysatix.CysaTixApplication;
import com.cysatix.utils.BitmapUtils;
import com.cysatix.utils.CameraUtils;
import com.cysatix.utils.ImageUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stamps a scaled asset mask over the image in the selected colors. It uses a RenderScript kernel
 * when available and a Java overlay otherwise.
 */
public class MaskFilter extends BitmapFilter {
    String maskType;
    public String assetPath;
    public float strength;
    public int percent;
    public int offset;
    public ColorMapper colorMapper;
    public ColorSource colorSource;
    private RenderScript renderScript;
    private OverlayScript maskScript;

    public MaskFilter(String maskType) {
        setMaskType(maskType);
    }

    public final void setMaskType(String maskType) {
        this.maskType = maskType;
        strength = 0.5f;
        // Geometric masks start at 10 percent, all others at 100. Changing the type also resets
        // strength and offset.
        percent = "geometric".equals(maskType) ? 10 : 100;
        offset = 0;
    }

    /** Run render script initialization on the calling thread. */
    @Override
    public final synchronized void initialize() {
        final Context context = CysaTixApplication.getInstance();
        renderScript = RenderScript.create(context);
        // maskScript is created only on API 18 and above. A script that can't be created (no
        // compiled kernel) leaves renderScript null, so apply takes the Java overlay and never
        // reaches a null maskScript.
        try {
            if (supportsRenderScript())
                maskScript = new OverlayScript(renderScript);
        } catch (RuntimeException e) {
            renderScript = null;
        }
    }

    @Override
    public final synchronized Bitmap apply(Bitmap base) {
        final Bitmap baseCopy = base.copy(Bitmap.Config.ARGB_8888, true);

        // colorSource must be set before apply. With no colors or no asset, the plain copy is
        // returned.
        if (selectedColors().length == 0 || TextUtils.isEmpty(assetPath))
            return baseCopy;

        // load an asset as a bitmap
        final BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1; // full color depth
        final Context context = CysaTixApplication.getInstance();
        final AssetManager assets = context.getAssets();
        Bitmap mask = null;
        try (InputStream stream = assets.open(assetPath)) {
            mask = BitmapFactory.decodeStream(stream, null, opts);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A failed open or decode leaves mask null, and the image comes back unmasked.
        if (mask == null)
            return baseCopy;

        // apply the mask, scaled
        final float scaleFromPercent;
        // Maps percent to a fraction of the image's longer side. Below 2 gives 0.005, 2 to 97
        // gives a quarter of percent (40 gives 0.1), 98 and 99 give 0.5, and 100 or more give
        // percent/100.
        if (percent < 2)
            scaleFromPercent = 0.005f;
        else if (percent < 98)
            scaleFromPercent = 0.25f * (percent / 100f);
        else if (percent == 98 || percent == 99)
            scaleFromPercent = 0.5f;
        else
            scaleFromPercent = percent / 100f;
        final float scaleOfMaskSize = scaleFromPercent <= 0 ? 0.01f : scaleFromPercent;
        final int maskWidth, maskHeight;
        {
            final int width = baseCopy.getWidth(), height = baseCopy.getHeight();
            // The mask is square. For a 1000x600 image, percent 100 gives 1000x1000 and percent 40
            // gives 100x100. Never smaller than 2 pixels.
            int maskSize = (int) (scaleOfMaskSize * Math.max(width, height));
            maskSize = Math.max(2, maskSize);
            final Bitmap scaledMask = Bitmap.createScaledBitmap(mask, maskSize, maskSize, true);
            // createScaledBitmap can hand back its input when the size already matches, so only a
            // distinct original is recycled.
            if (!mask.equals(scaledMask))
                mask.recycle();
            mask = scaledMask;
            // retain the mask's dimensions
            if (maskSize > height) {
                final int cropHalf = (maskSize - height) / 2;
                final Bitmap cropped = Bitmap.createBitmap(
                        mask, 0, cropHalf, maskSize, height);
                mask.recycle();
                mask = cropped;
            } else if (maskSize > width) {
                final int cropHalf = (maskSize - width) / 2;
                final Bitmap cropped = Bitmap.createBitmap(
                        mask, cropHalf, 0, width, maskSize);
                mask.recycle();
                mask = cropped;
            }
            // These cropped dimensions, not maskSize, are what the kernel and the overlay receive.
            maskWidth = mask.getWidth();
            maskHeight = mask.getHeight();
        }

        // choose the best implementation
        if (supportsRenderScript()) {
            final int[] selectedColors = selectedColors();
            final int colorCount = selectedColors.length;
            final Allocation maskAllocation = Allocation.createFromBitmap(renderScript, mask);
            // configure the kernel and bind mask memory
            maskScript.setMask(maskAllocation);
            maskScript.setScale(strength);
            maskScript.setMaskHeight(maskHeight);
            maskScript.setMaskWidth(maskWidth);
            maskScript.setOffset(offset);
            maskScript.setCount(colorCount);

            // initialize mapped color allocation
            final Allocation colorAllocation = Allocation.createSized(renderScript,
                    Element.U8_4(renderScript), colorCount);
            colorAllocation.copyFrom(BitmapUtils.toByteArray(selectedColors));
            maskScript.colors = colorAllocation;
            // slot 5 holds the kernel's color buffer
            if (colorAllocation == null)
                maskScript.bindAllocation(null, 5);
            else
                maskScript.bindAllocation(colorAllocation, 5);

            // execute the kernel
            final Allocation imageAllocation = Allocation.createFromBitmap(renderScript, baseCopy);
            // The kernel writes into imageAllocation, and copyTo brings the result back into
            // baseCopy.
            maskScript.processImage(imageAllocation);
            imageAllocation.copyTo(baseCopy);
            mask.recycle();
            // The per-call allocations hold native memory until destroyed.
            maskAllocation.destroy();
            colorAllocation.destroy();
            imageAllocation.destroy();
        } else {
            final int[] selectedColors = selectedColors();
            final int colorCount = selectedColors.length;
            // Pixels and size are read before recycle, since a recycled bitmap can no longer be
            // read.
            int[] maskColors = BitmapUtils.getPixels(mask);
            final int actualWidth = mask.getWidth(), actualHeight = mask.getHeight();
            mask.recycle();

            // stamp the mask over the image
            ImageUtils.overlay(baseCopy, strength, maskColors, actualWidth, actualHeight,
                    selectedColors, colorCount, offset);
        }

        return baseCopy;
    }

    /**
     * Colors come from colorSource, passed through colorMapper when one is set.
     */
    private int[] selectedColors() {
        return colorMapper == null ? colorSource.getColors() : colorMapper.map(colorSource.getColors());
    }

    /**
     * Sets the mask asset and notifies observers.
     * @param assetPath The new asset path.
     */
    public final void setAssetPath(String assetPath) {
        this.assetPath = assetPath;
        notifyObservers();
    }

    /**
     * Sets the color offset and notifies observers.
     * @param offset The new offset.
     */
    public final void setOffset(int offset) {
        this.offset = offset;
        notifyObservers();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Read back in this order by the Parcel constructor. colorSource and the RenderScript
        // objects are not written, so a restored filter needs colorSource set before apply. It
        // also needs initialize to use the kernel.
        dest.writeString(this.maskType);
        dest.writeString(this.assetPath);
        dest.writeFloat(this.strength);
        dest.writeInt(this.percent);
        dest.writeInt(this.offset);
        dest.writeSerializable(this.colorMapper);
    }

    protected MaskFilter(Parcel in) {
        // The public constructor resets strength, percent and offset, and the values read next
        // override those defaults.
        this(in.readString());
        this.assetPath = in.readString();
        this.strength = in.readFloat();
        this.percent = in.readInt();
        this.offset = in.readInt();
        this.colorMapper = (ColorMapper) in.readSerializable();
    }

    @Override
    protected final boolean supportsRenderScript() {
        return super.supportsRenderScript() && renderScript != null;
    }

    public static final Parcelable.Creator<MaskFilter> CREATOR = new Parcelable.Creator<MaskFilter>() {
        @Override
        public final MaskFilter createFromParcel(Parcel source) {
            return new MaskFilter(source);
        }

        @Override
        public final MaskFilter[] newArray(int size) {
            return new MaskFilter[size];
        }
    };

    /**
     * Serializable mapping from the available color values to the ones the mask uses.
     */
    public interface ColorMapper extends Serializable {
        /**
         * Method to dynamically select which colors will be included in the image
         * through an imposed function.
         * @param colors The input set of color values.
         * @return The modified set of color values.
         */
        int[] map(int[] colors);
    }

    /**
     * Supplies a list of color values to the selection process.
     *
     * @see MaskFilter.ExcludingColorMapper
     */
    public interface ColorSource {
        /**
         * The base set of color values that are available for selection and exclusion.
         */
        int[] getColors();
    }

    /**
     * Excludes by position in the input, not by color value. For colors {A, B, C} with 1 excluded,
     * map returns {A, C}.
     */
    public static final class ExcludingColorMapper implements ColorMapper {
        /**
         * Must stay serializable, since the mapper is written with writeSerializable.
         */
        public Set<Integer> excludedColors = new HashSet<>();

        public final boolean isExcluded(int indexOfColor) {
            return excludedColors.contains(indexOfColor);
        }

        @Override
        public final int[] map(int[] colors) {
            List<Integer> includedColors = new ArrayList<>();
            for (int i = 0; i < colors.length; i++)
                if (!excludedColors.contains(i))
                    includedColors.add(colors[i]);

            Integer[] includedColorsArray = includedColors.toArray(new Integer[includedColors.size()]);
            return CameraUtils.toIntArray(includedColorsArray);
        }
    }
}
