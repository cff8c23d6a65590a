package com.cysatix.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.cysatix.CysaTixApplication;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Keeps the original and cropped uris in preferences and caches the decoded cropped bitmap through
 * a weak reference.
 */
public final class ImageStore {

    private ImageStore() {
    }

    /**
     * Holds the singleton instance of this class.
     */
    public static final class InstanceHolder {
        private static final ImageStore INSTANCE = new ImageStore();

        public static ImageStore getInstance() {
            return ImageStore.InstanceHolder.INSTANCE;
        }
    }

    /**
     * Reference to the bitmap that being operate.
     */
    WeakReference<Bitmap> cachedBitmap;

    /**
     * Saves original uri.
     *
     * @param original uri that points to original image
     */
    public final void saveOriginal(final Uri original) {
        // A null uri is stored as null, which SharedPreferences treats as removing the key.
        CysaTixApplication.getPrefs().edit().putString("original",
                        original == null ? null : original.toString()).apply();
        // A new original also becomes the cropped uri, and that call recycles the cached bitmap.
        resetState();
        saveCropped(original);
    }

    /**
     * Returns original image path.
     *
     * @return string representation of the original uri, or an empty string
     */
    public static String getOriginalPath() {
        // Returns "" when nothing is saved, while the decoders read with a null default and treat
        // empty as absent.
        return CysaTixApplication.getPrefs().getString("original", "");
    }

    /**
     * Saves cropped uri.
     *
     * @param cropped uri that points to cropped image
     */
    public final void saveCropped(final Uri cropped) {
        CysaTixApplication.getPrefs()
                .edit()
                .putString("cropped", cropped == null ? null : cropped.toString())
                .apply();
        recycleCachedBitmap();
    }

    /**
     * Decodes the original image.
     *
     * @return original bitmap, or null if no original uri is saved
     * @throws IOException if decoding fails
     */
    public final synchronized Bitmap getOriginalBitmap() throws IOException {
        final Context context = CysaTixApplication.getInstance();

        final String original = CysaTixApplication.getPrefs().getString("original", null);
        final Uri source = TextUtils.isEmpty(original) ? null : Uri.parse(original);

        if (source != null) {
            // The side limit is the smaller of the two sizes, and both decoded sides stay at or
            // under it.
            final int min = Math.min(BitmapUtils.getMaxImageSize(), BitmapUtils.getScaledImageSize(3.5f));
            return BitmapUtils.decodeScaledBitmap(context, source, min, min, BitmapUtils.CropMode.BOTH_SHOULD_BE_EQUAL_OR_LESS);
        }
        return null;
    }

    /**
     * Decodes the cropped image, reusing the cached bitmap while it is alive.
     *
     * @return cropped bitmap, or null if no cropped uri is saved
     * @throws IOException if decoding fails
     */
    public final synchronized Bitmap getCroppedBitmap() throws IOException {
        final Context context = CysaTixApplication.getInstance();

        final String cropped = CysaTixApplication.getPrefs().getString("cropped", null);
        final Uri source = TextUtils.isEmpty(cropped) ? null : Uri.parse(cropped);

        Bitmap result = null;

        if (source == null) {
            // A missing cropped uri is reported to analytics, and null is returned.
            AnalyticsTracker.InstanceHolder.getInstance()
                    .sendEvent("Decoding issue", "getCropped cropped uri is null");
        } else if (cachedBitmap == null || cachedBitmap.get() == null || cachedBitmap.get().isRecycled()) {
            // The target is the screen width raised to at least 1080, then capped. A 720-px screen
            // asks for 1080, and a 1440-px screen asks for 1440, unless the cap is smaller.
            final int min = Math.min(Math.max(context
                            .getResources().getDisplayMetrics().widthPixels,
                    1080), BitmapUtils.getScaledImageSize(3.5f));
            final Bitmap decodedBitmap = BitmapUtils.decodeScaledBitmap(
                    context, source, min, min, BitmapUtils.CropMode.BOTH_SHOULD_BE_LARGER);
            cachedBitmap = new WeakReference<>(decodedBitmap);
            result = cachedBitmap.get();
        } else {
            result = cachedBitmap.get();
        }

        return result;

    }

    /**
     * Called when a new original is saved; does nothing.
     */
    private synchronized void resetState() {
    }

    /**
     * Recycles cached bitmap if exists.
     */
    private synchronized void recycleCachedBitmap() {
        // Bitmaps handed out earlier by getCroppedBitmap are recycled here, so callers must not
        // keep using them after a new crop is saved.
        if (cachedBitmap != null && cachedBitmap.get() != null) {
            cachedBitmap.get().recycle();
            cachedBitmap.clear();
            // Nulling the reference forces the next getCroppedBitmap call to decode again.
            cachedBitmap = null;
        }
    }

}
