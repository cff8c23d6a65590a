/*
 * Drives the real activities under Robolectric. setup runs each activity through create, start and
 * resume, and idling the main looper runs any work still queued before the view tree is drawn to a
 * PNG. For the editor, the gallery result is fed back through the shadow activity, and
 * MainActivity is built from the intent LoginActivity started.
 */
package com.cysatix;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import alex.bobro.popart.R;

import com.cysatix.ui.activities.LoginActivity;
import com.cysatix.ui.activities.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Starts the app in Robolectric: writes the launcher screen to target/screens/login.png and, given
 * -Dphoto=FILE, picks that photo as a user would and writes the editor to target/screens/editor.png.
 * Run with: mvn -B test -Dtest=Launcher [-Dphoto=FILE]
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void launch() throws IOException {
        final ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        screenshot(login.get(), "login");
        final String photo = System.getProperty("photo");
        if (photo == null || photo.isEmpty()) {
            return;
        }
        // The storage permission is granted on the shadow application before the click, so a
        // permission check made by the click finds it held.
        shadowOf(login.get().getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        login.get().findViewById(R.id.btn_choose_photo).performClick();
        final ShadowActivity shadow = shadowOf(login.get());
        // The next activity started for result is the gallery request; its result is returned with
        // the photo file's uri as data.
        final ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        System.out.println("Choose photo started " + gallery.intent);
        shadow.receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(photo).getAbsoluteFile())));
        // Robolectric does not launch started activities on its own, so the editor is built from
        // the captured intent.
        final Intent editorIntent = shadow.getNextStartedActivity();
        final ActivityController<MainActivity> editor = Robolectric.buildActivity(MainActivity.class, editorIntent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        screenshot(editor.get(), "editor");
        // Destroying the editor runs onDestroy, which removes it from the shared FilterSet's
        // observers.
        editor.destroy();
    }

    private static void screenshot(final Activity activity, final String name) throws IOException {
        final View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size.
        final Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        final File file = new File("target/screens", name + ".png");
        // Creates target/screens if it does not exist.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + file.getAbsolutePath() + " (" + activity.getClass().getSimpleName() + ")");
    }
}
