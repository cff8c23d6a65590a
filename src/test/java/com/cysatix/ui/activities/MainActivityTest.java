/*
 * Opens the editor on generated photos and checks what it shows and does. It covers the three-tint
 * preview, the Draw seekbars and the redraw when blur is released, and the palette in the action
 * bar with its picker. It also covers saving and sharing a JPEG in the CysaTix folder, cropping,
 * back navigation, and closing when no photo can be read. open() stores the photo as the original
 * through TestPhotos.openEditor, and the @After method destroys the editor it made. Preview checks
 * read the ImageView's bitmap on its middle row at x = 5, 32 and 58.
 */
package com.cysatix.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import alex.bobro.popart.R;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.cysatix.TestPhotos;
import com.cysatix.ui.fragments.DrawFragment;
import com.cysatix.utils.ImageStore;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Colours the preview shows in the dark, middle and light bands, as the preview test finds
     * them on a grey ramp.
     */
    private static final int DARK = 0xFF1A237E;
    private static final int MID = 0xFFE91E63;
    private static final int LIGHT = 0xFFFFEB3B;

    private ActivityController<MainActivity> editor;

    @After
    public void destroyEditor() {
        if (editor != null) {
            editor.destroy();
        }
    }

    private MainActivity open(final Bitmap photo) throws Exception {
        editor = TestPhotos.openEditor(photo);
        return editor.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bitmap preview(final Activity activity) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.ivPreview)).getDrawable()).getBitmap();
    }

    /** Checks the preview's middle row at the left, centre and right of a 64 px wide photo. */
    private static void assertRow(final Activity activity, final int... tints) {
        final Bitmap image = preview(activity);
        final int[] xs = {5, 32, 58};
        for (int i = 0; i < 3; i++) {
            // Comparing hex strings makes a failed check print readable colours.
            assertEquals(Integer.toHexString(tints[i]), Integer.toHexString(image.getPixel(xs[i], image.getHeight() / 2)));
        }
    }

    /** Touches the colour picker at a fraction of its width: 1/3 picks green, 2/3 blue. */
    private static void pick(final Activity activity, final float fraction) {
        final View picker = activity.findViewById(R.id.colorPickerView);
        // A single ACTION_DOWN at y = 5 is the whole touch; idling then lets the resulting redraw
        // finish.
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, picker.getWidth() * fraction, 5, 0));
        idle();
    }

    private static View palette(final MainActivity activity, final int id) {
        // The palette buttons are in the action bar's custom view, not in the activity's layout.
        return activity.getSupportActionBar().getCustomView().findViewById(id);
    }

    @Test
    public void previewShowsThePhotoInTheThreeTints() throws Exception {
        final MainActivity activity = open(TestPhotos.ramp(64, 8));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof DrawFragment);
        assertEquals("Draw", activity.getSupportActionBar().getTitle().toString());
        assertRow(activity, DARK, MID, LIGHT);
    }

    @Test
    public void drawSeekbarsStartAtTheFilterAndReleasingBlurRedrawsThePreview() throws Exception {
        // Black left half, white right half.
        final MainActivity activity = open(Bitmap.createScaledBitmap(TestPhotos.ramp(2, 1), 64, 8, false));
        final ViewGroup bars = (ViewGroup) activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        // Blur max 40 in half-pixel steps is 20 px, starting at 0; threshold 128 of 255 is about
        // 0.5; softness 25 is 0.25, by the scales the property control test checks.
        final int[][] maxAndProgress = {{40, 0}, {255, 128}, {40, 25}};
        for (int i = 0; i < 3; i++) {
            final SeekBar bar = (SeekBar) bars.getChildAt(i);
            assertEquals(maxAndProgress[i][0], bar.getMax());
            assertEquals(maxAndProgress[i][1], bar.getProgress());
        }
        // Without blur the edge has no middle tones, so the centre pixel at x = 32, on the white
        // side, is already in the light band.
        assertRow(activity, DARK, LIGHT, LIGHT);

        // Blur 20 smooths the black-white edge into the middle band.
        final SeekBar blur = (SeekBar) bars.getChildAt(0);
        // Progress 20 is a 10 px radius.
        blur.setProgress(20);
        // setProgress alone does not call onStopTrackingTouch, so the release is sent by hand and
        // the idle lets the redraw finish.
        shadowOf(blur).getOnSeekBarChangeListener().onStopTrackingTouch(blur);
        idle();
        assertRow(activity, DARK, MID, LIGHT);
    }

    @Test
    public void colorsRecolourATintRenderAnewForASharedTintAndToggleThePicker() throws Exception {
        final MainActivity activity = open(TestPhotos.ramp(64, 8));
        activity.findViewById(R.id.btnColors).performClick();
        idle();
        // The palette is shown by switching the action bar to its custom view.
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_SHOW_CUSTOM) != 0);
        assertTrue(palette(activity, R.id.ibColorToggle).isShown());

        // The Main slot loads its colour into the picker; picking green recolours the middle band.
        palette(activity, R.id.ibColorMain).performClick();
        idle();
        final View picker = activity.findViewById(R.id.colorPickerView);
        // Drawing the picker into a bitmap shows which colour it loaded.
        final Bitmap shown = Bitmap.createBitmap(picker.getWidth(), picker.getHeight(), Bitmap.Config.ARGB_8888);
        picker.draw(new Canvas(shown));
        assertEquals(MID, shown.getPixel(1, 1));
        pick(activity, 1f / 3);
        assertRow(activity, DARK, Color.GREEN, LIGHT);

        // Light turns green too; then Main (shared with Light) turns blue: only the middle changes.
        palette(activity, R.id.ibColorLight).performClick();
        idle();
        pick(activity, 1f / 3);
        assertRow(activity, DARK, Color.GREEN, Color.GREEN);
        // Main and Light both hold green now, so changing Main must give the new tint to the
        // middle band only and leave the light band green.
        palette(activity, R.id.ibColorMain).performClick();
        idle();
        pick(activity, 2f / 3);
        assertRow(activity, DARK, Color.BLUE, Color.GREEN);

        final View pickerRoot = activity.findViewById(R.id.frRoot);
        palette(activity, R.id.ibColorToggle).performClick();
        // Two seconds of looper time let the hide or show finish before the visibility is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.INVISIBLE, pickerRoot.getVisibility());
        palette(activity, R.id.ibColorToggle).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, pickerRoot.getVisibility());
    }

    @Test
    public void saveWritesAJpegOfThePreviewToTheCysaTixFolder() throws Exception {
        final MainActivity activity = open(TestPhotos.ramp(64, 8));
        shadowOf(activity).clickMenuItem(R.id.action_save);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // Exactly one file must appear in the folder.
        final File[] saved = new File(activity.getFilesDir(), "CysaTix").listFiles();
        assertEquals(1, saved.length);
        final byte[] bytes = Files.readAllBytes(saved[0].toPath());
        // The first two bytes must be 0xFFD8, the JPEG start-of-image marker.
        assertEquals(0xFFD8, (bytes[0] & 0xFF) << 8 | bytes[1] & 0xFF);
        // Closed once written: no descriptor of this process (Linux lists them) points at it.
        for (final File descriptor : new File("/proc/self/fd").listFiles()) {
            assertNotEquals(saved[0].getCanonicalFile(), descriptor.getCanonicalFile());
        }
        // Worked: the grey ramp's blue is 5 × 255 / 63 = 20 at x = 5 and 234 at x = 58, while
        // DARK's blue is 0x7E = 126 and LIGHT's is 0x3B = 59, so blues within 8 of these show the
        // tints were saved.
        final Bitmap jpeg = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertEquals(64, jpeg.getWidth());
        // The tints, not the grey photo (JPEG is lossy).
        assertEquals(Color.blue(DARK), Color.blue(jpeg.getPixel(5, 4)), 8);
        assertEquals(Color.blue(LIGHT), Color.blue(jpeg.getPixel(58, 4)), 8);
    }

    @Test
    public void shareSavesAndOffersTheImageToSendApps() throws Exception {
        final MainActivity activity = open(TestPhotos.ramp(64, 8));
        shadowOf(activity).clickMenuItem(R.id.action_share);
        final Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The stream extra is a file uri whose path names the saved JPEG.
        final File image = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(new File(activity.getFilesDir(), "CysaTix"), image.getParentFile());
        assertTrue(image.length() > 0);
    }

    @Test
    public void saveAndShareReportAnErrorWhenTheFolderCannotBeWritten() throws Exception {
        final MainActivity activity = open(TestPhotos.ramp(64, 8));
        final File folder = new File(activity.getFilesDir(), "CysaTix");
        // The folder already exists once the editor is open; replacing it with a plain file of the
        // same name makes every write into it fail.
        assertTrue(folder.delete() && folder.createNewFile());
        shadowOf(activity).clickMenuItem(R.id.action_save);
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        // Reset so the second toast is known to come from share.
        ShadowToast.reset();
        shadowOf(activity).clickMenuItem(R.id.action_share);
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void cropStartsOnTheOriginalAndItsResultIsPreviewed() throws Exception {
        final MainActivity activity = open(TestPhotos.ramp(64, 8));
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.action_crop).isVisible());
        shadowOf(activity).clickMenuItem(R.id.action_crop);
        final ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop request works on the original that openEditor stored, the cached photo.png, not
        // on the tinted preview.
        assertEquals(Uri.fromFile(new File(activity.getCacheDir(), "photo.png")), crop.intent.getData());

        // The cropper writes a 16 px ramp where it was told to.
        final Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            TestPhotos.ramp(16, 16).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result intent carries nothing, so the preview must come from the output file, whose
        // 16 px ramp ends white and shows LIGHT at x = 15.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        idle();
        assertEquals(16, preview(activity).getWidth());
        assertEquals(LIGHT, preview(activity).getPixel(15, 0));
    }

    @Test
    public void backReturnsToDrawThenLeavesTheEditor() throws Exception {
        final MainActivity activity = open(TestPhotos.ramp(64, 8));
        activity.findViewById(R.id.btnColors).performClick();
        idle();
        // The first back leaves the palette for Draw without finishing; the second finishes the
        // activity.
        activity.onBackPressed();
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof DrawFragment);
        assertEquals("Draw", activity.getSupportActionBar().getTitle().toString());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAPhotoTheEditorClosesWithAnError() {
        // None saved, then one whose file can't be read.
        for (final Uri photo : new Uri[]{null, Uri.fromFile(new File("/nonexistent/gone.png"))}) {
            // Each case is stored as the original before a new editor is built, and that editor
            // must toast the error and finish during setup.
            ImageStore.InstanceHolder.getInstance().saveOriginal(photo);
            ShadowToast.reset();
            final ActivityController<MainActivity> closed = Robolectric.buildActivity(MainActivity.class).setup();
            assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
            assertTrue(closed.get().isFinishing());
            closed.destroy();
        }
    }
}
