package com.cysatix.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import com.cysatix.CysaTixApplication;

import java.io.IOException;
import java.io.InputStream;

/**
 * Pixel conversions, image sizes and scaled decoding.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * How a decoded image is fitted to the requested size.
     */
    public enum CropMode {
        /** Fits inside the size. */
        BOTH_SHOULD_BE_EQUAL_OR_LESS,
        /** Covers the size, without upscaling. */
        BOTH_SHOULD_BE_LARGER,
        /** Covers the size, then is centre-cropped to exactly the size. */
        BOTH_SHOULD_BE_EQUAL_CUT
    }

    /**
     * An image in the application's assets.
     */
    public static final class BitmapSource {
        final String assetPath;

        public BitmapSource(final String assetPath) {
            this.assetPath = assetPath;
        }
    }

    /**
     * Opens the image's data again for each decoding pass.
     */
    private interface StreamOpener {
        InputStream open() throws IOException;
    }

    /**
     * ARGB ints as the R, G, B, A bytes of U8_4 elements.
     */
    public static byte[] toByteArray(final int[] colors) {
        final byte[] bytes = new byte[colors.length * 4];
        for (int i = 0; i < colors.length; i++) {
            bytes[i * 4] = (byte) (colors[i] >> 16);
            bytes[i * 4 + 1] = (byte) (colors[i] >> 8);
            bytes[i * 4 + 2] = (byte) colors[i];
            bytes[i * 4 + 3] = (byte) (colors[i] >>> 24);
        }
        return bytes;
    }

    /**
     * All pixels of the bitmap, row by row.
     */
    public static int[] getPixels(final Bitmap bitmap) {
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        final int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return pixels;
    }

    public static int getMaxImageSize() {
        return 2048;
    }

    /**
     * A length in inches on this screen, in pixels: 5.5 gives 880 px at 160 dpi.
     */
    public static int dpToPx(final float value) {
        return Math.round(value * CysaTixApplication.getInstance().getResources().getDisplayMetrics().densityDpi);
    }

    /**
     * An image side of the given length in inches on this screen, in pixels.
     */
    public static int getScaledImageSize(final float value) {
        return dpToPx(value);
    }

    /**
     * Decodes the image behind the uri, fitted to width and height by the mode.
     */
    public static Bitmap decodeScaledBitmap(final Context context, final Uri uri, final int width,
                                            final int height, final CropMode mode) throws IOException {
        return decode(new StreamOpener() {
            @Override
            public InputStream open() throws IOException {
                return context.getContentResolver().openInputStream(uri);
            }
        }, 0, width, height, mode);
    }

    /**
     * Decodes an asset image, turned by rotation degrees and fitted to width and height by the
     * mode.
     */
    public static Bitmap loadBitmap(final BitmapSource source, final int rotation, final int width,
                                    final int height, final CropMode mode) throws IOException {
        return decode(new StreamOpener() {
            @Override
            public InputStream open() throws IOException {
                return CysaTixApplication.getInstance().getAssets().open(source.assetPath);
            }
        }, rotation, width, height, mode);
    }

    private static Bitmap decode(final StreamOpener opener, final int rotation, final int width,
                                 final int height, final CropMode mode) throws IOException {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream stream = opener.open()) {
            BitmapFactory.decodeStream(stream, null, options);
        }
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("Not an image");
        }
        // Sizes as the image stands once turned.
        final boolean turned = rotation % 180 != 0;
        final int sourceWidth = turned ? options.outHeight : options.outWidth;
        final int sourceHeight = turned ? options.outWidth : options.outHeight;
        final float fitScale = Math.min((float) width / sourceWidth, (float) height / sourceHeight);
        final float coverScale = Math.max((float) width / sourceWidth, (float) height / sourceHeight);
        final float scale = mode == CropMode.BOTH_SHOULD_BE_EQUAL_OR_LESS ? Math.min(1, fitScale)
                : mode == CropMode.BOTH_SHOULD_BE_LARGER ? Math.min(1, coverScale) : coverScale;
        final int targetWidth = Math.max(1, Math.round(sourceWidth * scale));
        final int targetHeight = Math.max(1, Math.round(sourceHeight * scale));

        // The largest power of two that keeps the decoded image at least the target size.
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (sourceWidth / (options.inSampleSize * 2) >= targetWidth
                && sourceHeight / (options.inSampleSize * 2) >= targetHeight) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap;
        try (InputStream stream = opener.open()) {
            bitmap = BitmapFactory.decodeStream(stream, null, options);
        }
        if (bitmap == null) {
            throw new IOException("Not an image");
        }
        if (rotation != 0) {
            final Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        bitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
        if (mode == CropMode.BOTH_SHOULD_BE_EQUAL_CUT) {
            bitmap = Bitmap.createBitmap(bitmap, (targetWidth - width) / 2, (targetHeight - height) / 2,
                    width, height);
        }
        return bitmap;
    }
}
