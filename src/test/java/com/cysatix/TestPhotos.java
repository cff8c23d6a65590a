package com.cysatix;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.cysatix.ui.activities.MainActivity;
import com.cysatix.utils.ImageStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Photos for the tests, and the editor opened on one.
 */
public final class TestPhotos {

    private TestPhotos() {
    }

    /**
     * A grey ramp, black at the left edge to white at the right edge.
     */
    public static Bitmap ramp(final int width, final int height) {
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            final int grey = x * 255 / (width - 1);
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, 0xFF000000 | grey << 16 | grey << 8 | grey);
            }
        }
        return bitmap;
    }

    /**
     * Writes the bitmap as a PNG file and returns its file uri.
     */
    public static Uri write(final Bitmap bitmap, final String name) throws IOException {
        final File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * Saves the bitmap as the chosen photo and opens the editor on it; the caller destroys it.
     */
    public static ActivityController<MainActivity> openEditor(final Bitmap photo) throws IOException {
        ImageStore.InstanceHolder.getInstance().saveOriginal(write(photo, "photo.png"));
        final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }
}
