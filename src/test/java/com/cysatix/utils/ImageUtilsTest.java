package com.cysatix.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.cysatix.TestPhotos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {

    /** The last hex digit of each pixel in row 0: the palette entry it got. */
    private static String entries(final Bitmap bitmap) {
        final StringBuilder text = new StringBuilder();
        for (int x = 0; x < bitmap.getWidth(); x++) {
            text.append(Integer.toHexString(bitmap.getPixel(x, 0) & 0xf));
        }
        return text.toString();
    }

    @Test
    public void softThresholdSplitsLuminanceIntoBands() {
        final int[] palette = {0xff000001, 0xff000002, 0xff000003, 0xff000004};
        // Greys 0, 0.05 .. 1: below 0.375 the first entry, above 0.625 the last, the middle between.
        final Bitmap three = TestPhotos.ramp(21, 1);
        ImageUtils.softTresholdFilter3Colors(three, 0.5f, 0.25f, palette, 3);
        assertEquals("111111112222233333333", entries(three));
        // Four levels: the band 0.25 .. 0.75 is shared evenly by the two middle entries.
        final Bitmap four = TestPhotos.ramp(21, 1);
        ImageUtils.softTresholdFilter3Colors(four, 0.5f, 0.5f, palette, 4);
        assertEquals("111111222223333344444", entries(four));
    }

    @Test
    public void overlayBlendsOnlyTheSelectedColourInEachMode() {
        // Image 0x336699 and mask 0x80c040 at alpha 0.8, strength 0.5: mixed in by 0.4.
        final int[] expected = {0x528a75, 0x295c6b, 0x5c94a3, 0x337b85, 0x336675, 0x528a99,
                0x48a3ae, 0x1f525c, 0x33857b, 0x33728d, 0x3d617f, 0x527594, 0x66a3b3, 0x1f3d7f,
                0x1f4d5c, 0x4773c2, 0x427887, 0x6694b3, 0x339a66, 0x33718f, 0x339071, 0x1fa35c};
        for (int mode = 0; mode < expected.length; mode++) {
            final Bitmap bitmap = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
            bitmap.setPixel(0, 0, 0xff336699);
            bitmap.setPixel(1, 0, 0xff336698);
            // The colour is matched on RGB alone.
            ImageUtils.overlay(bitmap, 0.5f, new int[] {0xcc80c040}, 1, 1, new int[] {0x00336699}, 1, mode);
            assertEquals("mode " + (mode + 1), 0xff000000 | expected[mode], bitmap.getPixel(0, 0));
            assertEquals(0xff336698, bitmap.getPixel(1, 0));
        }
    }

    @Test
    public void changeColorReplacesOnlyTheExactColour() {
        final Bitmap bitmap = Bitmap.createBitmap(3, 1, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(0, 0, 0xff112233);
        bitmap.setPixel(1, 0, 0xff112234);
        bitmap.setPixel(2, 0, 0x80112233);
        ImageUtils.changeColor(bitmap, 0xff112233, 0xffabcdef);
        assertEquals(0xffabcdef, bitmap.getPixel(0, 0));
        assertEquals(0xff112234, bitmap.getPixel(1, 0));
        // Alpha counts too.
        assertEquals(0x80, bitmap.getPixel(2, 0) >>> 24);
    }
}
