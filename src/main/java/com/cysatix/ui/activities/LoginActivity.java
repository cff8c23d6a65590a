/*
 * Launcher screen that gets a photo and opens the editor on it. Each button asks
 * PermissionRequester for a permission, and Android returns the answer through
 * onRequestPermissionsResult, which passes it back to PermissionRequester. The two grant callbacks
 * start either the gallery or the camera for a result. onActivityResult then stores the returned
 * image in ImageStore as the original and starts MainActivity, which reads the photo from
 * ImageStore rather than from the intent.
 */
package com.cysatix.ui.activities;

import alex.bobro.popart.R;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.cysatix.CysaTixApplication;
import com.cysatix.databinding.LoginActivityBinding;
import com.cysatix.utils.ImageStore;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * The launcher screen: takes a photo with the camera or picks one from the gallery, then opens
 * the editor on it.
 */
public final class LoginActivity extends BaseActivity {

    /**
     * These codes tell onActivityResult which picker returned; only REQUEST_CAMERA is tested, so
     * any other successful result is read as a gallery pick.
     */
    private static final int REQUEST_GALLERY = 1;
    private static final int REQUEST_CAMERA = 2;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates activity_login and returns its generated binding, which exposes the two buttons
        // as fields.
        final LoginActivityBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_login);
        binding.btnTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                PermissionRequester.requestCameraPermission(LoginActivity.this);
            }
        });
        binding.btnChoosePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                PermissionRequester.requestStoragePermission(LoginActivity.this);
            }
        });
    }

    @Override
    protected int getContainerId() {
        return android.R.id.content;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NotNull final String[] permissions,
                                           @NotNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionRequester.handlePermissionResult(this, requestCode, grantResults);
    }

    /**
     * Opens the gallery.
     */
    void onStoragePermissionGranted() {
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_GALLERY);
    }

    /**
     * Opens the camera, which writes the photo into the temp file.
     */
    void onCameraPermissionGranted() {
        // EXTRA_OUTPUT makes the camera write the full photo to the temp file, so the result
        // intent's data is not used for this request.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getTempFile())), REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick stores nothing and leaves this screen open.
        if (resultCode == RESULT_OK) {
            // For the camera, the uri is rebuilt from the same temp path the capture wrote to; for
            // the gallery, it is the uri the picker returned.
            ImageStore.InstanceHolder.getInstance().saveOriginal(
                    requestCode == REQUEST_CAMERA ? Uri.fromFile(getTempFile()) : data.getData());
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    /**
     * The camera's output, which CysaTixApplication clears at start.
     */
    private static File getTempFile() {
        // The request and the result both build the path here, so both refer to one file.
        return new File(CysaTixApplication.getInstance().getAppDirectory("CysaTix"), "tempfile.jpg");
    }
}
