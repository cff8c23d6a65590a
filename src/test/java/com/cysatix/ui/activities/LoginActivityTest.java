/*
 * Drives the welcome screen under Robolectric. It covers the app's start-up clean-up, the two
 * buttons and the permission requests behind them. It also covers how a picked or photographed
 * image reaches ImageStore and opens the editor, whose preview pixel is then checked against the
 * app's colour resources. A media provider, registered by the camera test under MediaStore's
 * authority, answers the call made when the camera starts with a file output and records the path
 * it was given. One test checks that CysaTixApplication.getInstance returns an application
 * published while the caller waits on the ApplicationHolder lock.
 */
package com.cysatix.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import alex.bobro.popart.R;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysatix.ApplicationHolder;
import com.cysatix.CysaTixApplication;
import com.cysatix.TestPhotos;
import com.cysatix.processing.FilterSet;
import com.cysatix.utils.ImageStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * The Robolectric application, cast to the app's class so methods such as getAppDirectory and
     * onCreate can be called on it.
     */
    private final CysaTixApplication app = (CysaTixApplication) RuntimeEnvironment.getApplication();

    /**
     * The device's media provider: starting the camera with a file output asks it for a content
     * uri of that file.
     */
    public static final class MediaProvider extends ContentProvider {
        /**
         * Static so the test can read the path after the activity's call; it is never cleared, so
         * it keeps its last value across tests.
         */
        static String scanned;

        @Override
        public Bundle call(final String method, final String arg, final Bundle extras) {
            // Records the path it was asked about and answers with a fixed content uri under
            // EXTRA_STREAM.
            scanned = arg;
            final Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        @Override
        public boolean onCreate() {
            // Returning true lets the provider be created; the other operations go unused and
            // return null or 0.
            return true;
        }

        @Override
        public Cursor query(final Uri uri, final String[] projection, final String selection,
                            final String[] selectionArgs, final String sortOrder) {
            return null;
        }

        @Override
        public String getType(final Uri uri) {
            return null;
        }

        @Override
        public Uri insert(final Uri uri, final ContentValues values) {
            return null;
        }

        @Override
        public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(final Uri uri, final ContentValues values, final String selection,
                          final String[] selectionArgs) {
            return 0;
        }
    }

    private LoginActivity start() {
        // setup() runs create, start and resume; idling the main looper afterwards runs anything
        // posted during them.
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Opens the editor the welcome screen started and returns the colour it shows at (x, y). */
    private static int editorPixel(final Intent started, final int x, final int y) {
        // Launching with the intent the welcome screen started lets the editor read what that
        // intent carries; the activity is destroyed before returning, so no editor outlives the
        // call.
        final ActivityController<MainActivity> editor = Robolectric.buildActivity(MainActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        final Bitmap shown = ((BitmapDrawable) ((ImageView) editor.get().findViewById(R.id.ivPreview))
                .getDrawable()).getBitmap();
        final int pixel = shown.getPixel(x, y);
        editor.destroy();
        return pixel;
    }

    @Test
    public void appStartsOnTheWelcomeScreenAndClearsTheTempFile() throws IOException {
        // A leftover camera file in the app directory, which start-up must delete.
        final File temp = new File(app.getAppDirectory("CysaTix"), "tempfile.jpg");
        assertTrue(temp.createNewFile());
        // Calling onCreate again on the application Robolectric already started repeats the
        // start-up work.
        app.onCreate();
        assertFalse(temp.exists());
        // Start-up must also have built the shared filter set.
        assertNotNull(FilterSet.Holder.getInstance().softThresholdFilter);

        final LoginActivity activity = start();
        assertEquals("Take photo", ((TextView) activity.findViewById(R.id.btn_take_photo)).getText().toString());
        assertEquals("Choose photo", ((TextView) activity.findViewById(R.id.btn_choose_photo)).getText().toString());
        assertTrue(activity.findViewById(R.id.btn_take_photo).isShown());
        assertTrue(activity.findViewById(R.id.btn_choose_photo).isShown());
        assertTrue(activity.findViewById(R.id.iv_logo).isShown());
    }

    @Test
    public void anApplicationPublishedWhileACallerWaitsForTheLockIsReturned() throws Exception {
        // The holder's private static instance is reached by reflection; set(null, …) writes the
        // static field.
        final Field instance = ApplicationHolder.class.getDeclaredField("instance");
        instance.setAccessible(true);
        final CysaTixApplication[] seen = new CysaTixApplication[1];
        // The result goes into a one-element array so the lambda can hand it back to the test.
        final Thread caller = new Thread(() -> seen[0] = CysaTixApplication.getInstance());
        // While the test holds the class lock, a caller that finds no instance cannot take the
        // lock; BLOCKED is the state of a thread waiting to enter a monitor.
        synchronized (ApplicationHolder.class) {
            instance.set(null, null);
            caller.start();
            // The caller has read no instance and waits for the lock; onCreate publishes it now.
            while (caller.getState() != Thread.State.BLOCKED) {
                Thread.sleep(1);
            }
            // The application is published while the lock is still held, so the caller can return
            // it only after it gets the lock.
            instance.set(null, app);
        }
        // A bounded wait, so a stuck caller fails the assertion instead of hanging the run.
        caller.join(10000);
        assertSame(app, seen[0]);
    }

    @Test
    public void choosePhotoAsksForStorageThenOpensTheEditorOnThePickedPhoto() {
        final LoginActivity activity = start();
        final ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.btn_choose_photo).performClick();
        // Request code 0 is the storage request made by the choose button.
        assertEquals(0, shadow.getLastRequestedPermission().requestCode);
        // Cleared so the later checks see only activities started after this point.
        shadow.clearNextStartedActivities();

        // Denied: nothing opens.
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadow.getNextStartedActivityForResult());

        // The permission is granted in the application as well, so the second click below opens
        // the gallery straight away.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        final Intent gallery = shadow.getNextStartedActivityForResult().intent;
        shadow.clearNextStartedActivities();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        assertEquals("image/*", gallery.getType());

        // Cancelled: the welcome screen stays.
        shadow.receiveResult(gallery, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());

        // Granted now, so the click opens the gallery at once; a content:// photo comes back.
        final Uri picked = Uri.parse("content://media/external/images/1");
        final ByteArrayOutputStream png = new ByteArrayOutputStream();
        TestPhotos.ramp(300, 200).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The content resolver serves these PNG bytes for the picked uri, so the picked photo
        // reads back as a 300 × 200 ramp.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(picked,
                () -> new ByteArrayInputStream(png.toByteArray()));
        activity.findViewById(R.id.btn_choose_photo).performClick();
        assertEquals(Intent.ACTION_GET_CONTENT, shadow.getNextStartedActivity().getAction());
        // The result is sent for the gallery intent captured earlier; ImageStore must then hold
        // the content uri's string as the original path.
        shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked.toString(), ImageStore.getOriginalPath());
        final Intent started = shadow.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The ramp's dark left edge in the first tint.
        assertEquals(app.getResources().getColor(R.color.popster_color_1), editorPixel(started, 0, 100));
    }

    @Test
    public void takePhotoAsksForCameraAndStorageThenOpensTheEditorOnTheCameraFile() throws IOException {
        final LoginActivity activity = start();
        final ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.btn_take_photo).performClick();
        final ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // Request code 1 carries two permissions, the camera and storage ones granted below.
        assertEquals(1, request.requestCode);
        assertEquals(2, request.requestedPermissions.length);
        shadow.clearNextStartedActivities();
        // Registered before the camera starts, since starting it with a file output asks the media
        // provider for a content uri.
        Robolectric.buildContentProvider(MediaProvider.class).create(MediaStore.AUTHORITY);

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(1, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        final Intent camera = shadow.getNextStartedActivityForResult().intent;
        shadow.clearNextStartedActivities();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        final File output = new File(app.getAppDirectory("CysaTix"), "tempfile.jpg");
        // The provider was asked about the temp file in the CysaTix app directory, the same file
        // start-up deletes.
        assertEquals(output.getAbsolutePath(), MediaProvider.scanned);

        // The camera writes a white photo into the file.
        final Bitmap white = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        white.eraseColor(0xFFFFFFFF);
        try (FileOutputStream out = new FileOutputStream(output)) {
            white.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // The data intent is null, so the editor must open on the file the camera wrote into.
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(Uri.fromFile(output).toString(), ImageStore.getOriginalPath());
        // The photo is all white, so its centre pixel (60, 40) must show in the popster_color_4
        // resource.
        assertEquals(app.getResources().getColor(R.color.popster_color_4),
                editorPixel(shadow.getNextStartedActivity(), 60, 40));
    }
}
