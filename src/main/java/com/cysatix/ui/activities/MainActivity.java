/*
 * Editor screen that keeps the preview in step with the shared FilterSet. It registers as an
 * Observer in onCreate and unregisters in onDestroy, and each notification re-renders the cropped
 * photo through the filter that changed. The tool buttons swap fragments into R.id.container.
 * Colour edits, save and share all work on currentImage, the bitmap last shown. Cropping is a
 * round trip: an external crop activity writes to cropUri, the result is stored in ImageStore, and
 * the preview is rendered again.
 */
package com.cysatix.ui.activities;

import alex.bobro.popart.R;

import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.cysatix.CysaTixApplication;
import com.cysatix.entities.ChangeSoftThresholdColorFilter;
import com.cysatix.entities.Filter;
import com.cysatix.entities.MaskFilter;
import com.cysatix.entities.errors.FilterError;
import com.cysatix.entities.interfaces.LabelSetter;
import com.cysatix.processing.FilterSet;
import com.cysatix.ui.fragments.ColorPickerFragment;
import com.cysatix.ui.fragments.DrawFragment;
import com.cysatix.ui.fragments.FilterCategoriesFragment;
import com.cysatix.ui.fragments.FormatShapeFragment;
import com.cysatix.utils.ImageStore;
import com.cysatix.utils.PhotoFiles;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * The editor: a preview of the photo through the filter last changed, the tool buttons, and the
 * save, share and crop actions.
 */
public final class MainActivity extends BaseActivity implements BaseActivity.BackPressListener,
        ColorPickerFragment.ColorChangeListener, Observer {

    /**
     * This is the only request code the activity starts for result, and onActivityResult checks
     * it.
     */
    private static final int REQUEST_CROP = 1;

    /**
     * Told the query of a search intent.
     */
    public final List<LabelSetter> labelSetters = new ArrayList<>();

    /**
     * This is the shared holder instance, so a filter changed from any tool screen reaches update
     * here.
     */
    private final FilterSet filters = FilterSet.Holder.getInstance();
    private ImageView preview;
    /**
     * Always the bitmap last passed to show, so saving, sharing and tint changes include the
     * current filter.
     */
    private Bitmap currentImage;
    /**
     * Set when the crop starts and read when its result arrives, because the crop output location
     * is taken from this field, not from the returned intent.
     */
    private Uri cropUri;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        preview = (ImageView) findViewById(R.id.ivPreview);
        // One listener serves all four tool buttons and picks the fragment by the clicked view's
        // id.
        final View.OnClickListener toolListener = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                switch (view.getId()) {
                    case R.id.btnDraw:
                        replaceFragment(new DrawFragment());
                        break;
                    case R.id.btnFilters:
                        replaceFragment(new FilterCategoriesFragment());
                        break;
                    case R.id.btnFormat:
                        replaceFragment(new FormatShapeFragment());
                        break;
                    case R.id.btnColors:
                        // The picker opens on the soft threshold filter's current tints.
                        replaceFragment(ColorPickerFragment.newInstance(filters.softThresholdFilter.tints));
                        break;
                    default:
                        break;
                }
            }
        };
        for (final int id : new int[]{R.id.btnDraw, R.id.btnFilters, R.id.btnFormat, R.id.btnColors}) {
            findViewById(id).setOnClickListener(toolListener);
        }
        addBackPressListener(this);
        filters.addObserver(this);
        // The Draw tool is placed only on first creation; after recreation the restored fragment
        // stays.
        if (savedInstanceState == null) {
            replaceFragment(new DrawFragment());
        }
        // Draws the first preview, since no change notification has come yet.
        render(filters.softThresholdFilter);
    }

    @Override
    protected void onDestroy() {
        filters.removeObserver(this);
        super.onDestroy();
    }

    @Override
    protected int getContainerId() {
        return R.id.container;
    }

    /**
     * Renders the filter that changed.
     */
    @Override
    public void update(final Observable observable, final Object data) {
        // The observable is cast to Filter, so only Filter instances may notify this observer.
        render((Filter) observable);
    }

    /**
     * Shows the photo through the filter; a mask goes over the three-tone image whose tints it
     * picks. Without a photo the editor closes.
     */
    private void render(final Filter filter) {
        Bitmap photo;
        // A read failure is handled the same way as a missing photo.
        try {
            photo = ImageStore.InstanceHolder.getInstance().getCroppedBitmap();
        } catch (IOException e) {
            photo = null;
        }
        // Without a photo there is nothing to edit, so the user sees an error and the editor
        // closes.
        if (photo == null) {
            CysaTixApplication.getInstance().showToast(R.string.unknown_error);
            finish();
            return;
        }
        // A mask is applied on top of the three-tone image; every other filter is applied to the
        // plain photo.
        show(filter instanceof MaskFilter
                ? filter.apply(filters.softThresholdFilter.apply(photo))
                : filter.apply(photo));
    }

    private void show(final Bitmap image) {
        // Recorded before display so that currentImage always matches the preview.
        currentImage = image;
        preview.setImageBitmap(image);
    }

    @Override
    public void onPaletteOpened() {
        // Opening the palette starts again from the three-tone image with the stored tints.
        render(filters.softThresholdFilter);
    }

    @Override
    public void onColorChanged(final int which, final int color) {
        try {
            // Recolours one tint on the image already shown instead of re-running the full filter
            // on the photo.
            show(new ChangeSoftThresholdColorFilter(which, color, filters.softThresholdFilter).apply(currentImage));
        } catch (FilterError e) {
            // The replaced tint is shared, so its pixels can't be told apart: render anew with the
            // tint already stored.
            render(filters.softThresholdFilter);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_save:
                // A null uri from the save means it failed.
                CysaTixApplication.getInstance().showToast(PhotoFiles.saveToCysaTixFolder(currentImage) == null
                        ? R.string.unknown_error : R.string.saved);
                return true;
            case R.id.action_share: {
                // Sharing first saves the image, then shares the uri of that saved file.
                final Uri uri = PhotoFiles.saveToCysaTixFolder(currentImage);
                if (uri == null) {
                    CysaTixApplication.getInstance().showToast(R.string.unknown_error);
                } else {
                    // The chooser lets the user pick the receiving app, titled with the share
                    // action's label.
                    startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                            .putExtra(Intent.EXTRA_STREAM, uri), getString(R.string.action_share)));
                }
                return true;
            }
            case R.id.action_crop:
                // Each crop gets a newly generated file name in the app directory.
                cropUri = Uri.fromFile(new File(CysaTixApplication.getInstance().getAppDirectory("CysaTix"),
                        PhotoFiles.generateFileName()));
                // The crop always starts from the original photo, so cropping again does not
                // shrink an earlier crop.
                startActivityForResult(new Intent("com.android.camera.action.CROP")
                        .setDataAndType(Uri.parse(ImageStore.getOriginalPath()), "image/*")
                        .putExtra(MediaStore.EXTRA_OUTPUT, cropUri), REQUEST_CROP);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the code and RESULT_OK are required; a cancelled crop keeps the current image.
        if (requestCode == REQUEST_CROP && resultCode == RESULT_OK) {
            // The new crop is stored first so that render, which reads the cropped bitmap, shows
            // it.
            ImageStore.InstanceHolder.getInstance().saveCropped(cropUri);
            render(filters.softThresholdFilter);
        }
    }

    /**
     * Hands a search query on to the search field.
     */
    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // Only search intents are handled; any other new intent is ignored here.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            for (final LabelSetter setter : labelSetters) {
                setter.setLabel(intent.getStringExtra(SearchManager.QUERY));
            }
        }
    }

    /**
     * Back from another tool shows Draw; on Draw it leaves the editor.
     */
    @Override
    public boolean handleBackPress() {
        // Returning false leaves the back press unhandled here, so the editor can be left from
        // Draw.
        if (getCurrentFragment() instanceof DrawFragment) {
            return false;
        }
        // From any other tool, back goes to Draw and the press is consumed.
        replaceFragment(new DrawFragment());
        return true;
    }
}
