/*
 * Checks the image filters on small bitmaps made in the test. The MaskFilter tests cover how it
 * sizes, crops and skips its mask, and the SoftThresholdFilter test covers how its private blur
 * spreads an edge. ChangeSoftThresholdColorFilter must recolour one band and write the tint back
 * into the filter it wraps. Each filter rebuilt from a Parcel must give the same pixels as the one
 * it was written from. Most checks draw on a mid-grey background, so any pixel that is no longer
 * GREY shows where the mask drew.
 */
package com.cysatix.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.cysatix.TestPhotos;
import com.cysatix.entities.errors.FilterError;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FiltersTest {

    /**
     * Background of every grey() bitmap; tile() and the crop checks treat any other colour as
     * drawn by the mask.
     */
    private static final int GREY = 0xff808080;

    /** Blue Square: a blue square inside a transparent border of 3/32 of its side. */
    private static MaskFilter mask(final String asset, final int percent, final int... colors) {
        // Builds a flags MaskFilter whose colour source returns the varargs array itself, so
        // passing an existing array, as the parcel test does with threshold.tints, shares it
        // rather than copying it; no colours gives an empty array, not null.
        final MaskFilter filter = new MaskFilter("flags");
        filter.colorSource = new MaskFilter.ColorSource() {
            @Override
            public int[] getColors() {
                return colors;
            }
        };
        filter.assetPath = asset;
        filter.percent = percent;
        filter.strength = 1;
        return filter;
    }

    /**
     * A solid GREY bitmap, so only the pixels the mask draws differ from it.
     */
    private static Bitmap grey(final int width, final int height) {
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(GREY);
        return bitmap;
    }

    /** Distance from the first masked run's start to the next one's in row y, or the width. */
    private static int tile(final Bitmap bitmap, final int y) {
        // first stays -1 until a run start is seen; a run starts where a non-grey pixel follows a
        // grey one, so a masked pixel at x = 0 never counts, and with fewer than two starts the
        // width is returned.
        int first = -1;
        for (int x = 1; x < bitmap.getWidth(); x++) {
            if (bitmap.getPixel(x, y) != GREY && bitmap.getPixel(x - 1, y) == GREY) {
                if (first >= 0) {
                    return x - first;
                }
                first = x;
            }
        }
        return bitmap.getWidth();
    }

    /**
     * Worked, on row 30 of a 2400 × 48 image: percent 1 gives 0.005 × 2400 = 12 px, 97 gives 97 /
     * 400 × 2400 = 582, 98 gives 0.5 × 2400 = 1200, and 100 gives a single tile, where tile()
     * finds no second run and returns the width 2400.
     */
    @Test
    public void maskSideFollowsPercentOfTheLongerSide() {
        // Image 2400 wide: below 2 -> 0.005, 2..97 -> percent / 400, 98 and 99 -> 0.5, 100 -> 1.
        final int[][] percentToTile = {{1, 12}, {97, 582}, {98, 1200}, {100, 2400}};
        for (final int[] pair : percentToTile) {
            final Bitmap out = mask("flags/Blue Square.png", pair[0], GREY).apply(grey(2400, 48));
            assertEquals("percent " + pair[0], pair[1], tile(out, 30));
        }
    }

    @Test
    public void maskLargerThanTheImageIsCroppedToItsMiddle() {
        // The 100 px mask loses 5 of its rows at each end, so its transparent border shows at both.
        final Bitmap wide = mask("flags/Blue Square.png", 100, GREY).apply(grey(100, 90));
        assertEquals(GREY, wide.getPixel(50, 0));
        assertEquals(GREY, wide.getPixel(50, 89));
        assertEquals(0xff0091ea, wide.getPixel(50, 45));
        // One column more than the image: the 32 px mask loses one.
        final Bitmap tall = mask("flags/Blue Square.png", 100, GREY).apply(grey(31, 32));
        assertEquals(GREY, tall.getPixel(30, 16));
        assertEquals(0xff0091ea, tall.getPixel(15, 16));
    }

    @Test
    public void maskWithoutColoursOrAssetGivesAPlainCopy() {
        final Bitmap photo = TestPhotos.ramp(16, 16);
        // The three cases are no colours, a null asset path and an asset that does not exist; each
        // must return a new bitmap with equal pixels, not the input itself.
        for (final MaskFilter filter : new MaskFilter[] {mask("flags/Blue Square.png", 100),
                mask(null, 100, 0xff000000), mask("flags/Missing.png", 100, 0xff000000)}) {
            final Bitmap out = filter.apply(photo);
            assertNotSame(photo, out);
            assertTrue(out.sameAs(photo));
        }
    }

    @Test
    public void stackBlurSmoothsAnEdgeEvenlyAndKeepsAlpha() throws Exception {
        // blurImage is private, so it is reached by reflection; it changes the bitmap in place,
        // which is why the same bitmaps are read back after invoke.
        final Method blur = SoftThresholdFilter.class.getDeclaredMethod("blurImage", Bitmap.class, float.class);
        blur.setAccessible(true);
        final Bitmap across = Bitmap.createBitmap(12, 12, Bitmap.Config.ARGB_8888);
        final Bitmap down = Bitmap.createBitmap(12, 12, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 12; i++) {
            for (int j = 0; j < 12; j++) {
                // across turns from black to white between columns 5 and 6, down between rows 5
                // and 6, both at half alpha.
                across.setPixel(i, j, i < 6 ? 0x80000000 : 0x80ffffff);
                down.setPixel(j, i, i < 6 ? 0x80000000 : 0x80ffffff);
            }
        }
        blur.invoke(new SoftThresholdFilter(), across, 2f);
        blur.invoke(new SoftThresholdFilter(), down, 2f);
        // Radius 2 weighs 1, 2, 3, 2, 1 ninths; past the edges the edge pixel repeats.
        final int[] expected = {0, 0, 0, 0, 28, 85, 170, 226, 255, 255, 255, 255};
        // Worked: at 4 the window is 2..6 with only 6 white, so 255 × 1/9 ≈ 28; at 5, (2 + 1)/9
        // gives 85; at 6, 6/9 gives 170; at 7, 8/9 gives 226. Colours may be off by 2 for
        // rounding, but alpha must stay exactly 0x80.
        for (int i = 0; i < 12; i++) {
            assertEquals(expected[i], Color.red(across.getPixel(i, 3)), 2);
            assertEquals(expected[i], Color.green(down.getPixel(9, i)), 2);
            assertEquals(0x80, Color.alpha(across.getPixel(i, 3)));
            assertEquals(0x80, Color.alpha(down.getPixel(9, i)));
        }
    }

    @Test
    public void changeSoftThresholdColourRecoloursItsBandOrFailsOnASharedTint() {
        final SoftThresholdFilter threshold = new SoftThresholdFilter();
        // A 21 px ramp in three bands: pixel 0 is in the dark band and pixel 10 in the middle one.
        final Bitmap three = threshold.apply(TestPhotos.ramp(21, 1));
        final int dark = threshold.tints[0];
        // Recolouring slot 1 must leave the dark band as it was and store the new tint in the
        // wrapped filter's tints array.
        final Bitmap out = new ChangeSoftThresholdColorFilter(1, 0xff00ff00, threshold).apply(three);
        assertEquals(dark, out.getPixel(0, 0));
        assertEquals(0xff00ff00, out.getPixel(10, 0));
        assertEquals(0xff00ff00, threshold.tints[1]);
        // Two slots with one tint can't be told apart: it fails, with the new tint stored.
        threshold.tints[2] = dark;
        try {
            new ChangeSoftThresholdColorFilter(0, 0xff0000ff, threshold).apply(three);
            fail();
        } catch (FilterError expectedError) {
            assertEquals(0xff0000ff, threshold.tints[0]);
        }
    }

    private static <T extends Parcelable> T restore(final T filter, final Parcelable.Creator<T> creator) {
        // Writing leaves the parcel's position at the end of the data, so it is rewound to 0
        // before the creator reads; the parcel is recycled once the copy is built.
        final Parcel parcel = Parcel.obtain();
        filter.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        final T copy = creator.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void everyFilterComesBackFromAParcelGivingTheSameImage() {
        // Each filter is applied to the same input as built and as restored, and the two images
        // must match pixel for pixel.
        final Bitmap photo = TestPhotos.ramp(40, 40);
        final SoftThresholdFilter threshold = new SoftThresholdFilter();
        // Settings other than the defaults, so a field the parcel dropped would change the output.
        threshold.radius = 1;
        threshold.threshold = 0.3f;
        threshold.softness = 0.2f;
        threshold.tints = new int[] {0xff000000, GREY, 0xffffffff};
        final Bitmap three = threshold.apply(photo);
        assertTrue(restore(threshold, SoftThresholdFilter.CREATOR).apply(photo).sameAs(three));

        // The colour source is not parcelled; the mapper drops the middle tint.
        final MaskFilter mask = mask("flags/Blue Square.png", 40, threshold.tints);
        // Strength, offset and the excluded index 1 are set after the helper has run, so the
        // parcel must carry them for the images to match.
        mask.strength = 0.7f;
        mask.offset = 3;
        final MaskFilter.ExcludingColorMapper mapper = new MaskFilter.ExcludingColorMapper();
        mapper.excludedColors.add(1);
        mask.colorMapper = mapper;
        final MaskFilter maskCopy = restore(mask, MaskFilter.CREATOR);
        // The colour source is set again on the copy, so both filters read the same tints.
        maskCopy.colorSource = threshold;
        assertEquals("flags", maskCopy.maskType);
        assertTrue(maskCopy.apply(three).sameAs(mask.apply(three)));

        final MultiImageFilter multi = new MultiImageFilter();
        // A 1 × 2 grid whose own threshold is 0.7, with one red recolouring sub-filter.
        multi.rows = 1;
        multi.columns = 2;
        multi.thresholdFilter.threshold = 0.7f;
        multi.setSubFilters(new Filter[] {new ChangeColorFilter(0xffff0000)});
        assertTrue(restore(multi, MultiImageFilter.CREATOR).apply(photo).sameAs(multi.apply(photo)));

        final ChangeColorFilter change = new ChangeColorFilter(0xff00ff00);
        assertTrue(restore(change, ChangeColorFilter.CREATOR).apply(three).sameAs(change.apply(three)));

        // Restored before apply, which stores the new tint in its own threshold filter.
        final ChangeSoftThresholdColorFilter tint = new ChangeSoftThresholdColorFilter(1, 0xff0000ff, threshold);
        final ChangeSoftThresholdColorFilter tintCopy = restore(tint, ChangeSoftThresholdColorFilter.CREATOR);
        assertTrue(tintCopy.apply(three).sameAs(tint.apply(three)));
        // tintCopy.filter is the threshold filter rebuilt from the parcel, and its apply stored
        // the tint there as well.
        assertEquals(0xff0000ff, tintCopy.filter.tints[1]);
    }
}
