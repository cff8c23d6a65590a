/*
 * Checks and requests the runtime permissions a LoginActivity needs before storage or camera work.
 * It calls the matching granted callback either at once or when the permission result arrives.
 * Request code 0 stands for storage and 1 for camera, and handlePermissionResult uses the same
 * codes to pick the callback.
 */
package com.cysatix.ui.activities;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class PermissionRequester {

    private static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private static final String[] CAMERA_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Runs the storage action, requesting the storage permission first if it is missing.
     */
    static void requestStoragePermission(final LoginActivity activity) {

        if (PermissionUtils.hasSelfPermissions(activity, STORAGE_PERMISSIONS)) {
            activity.onStoragePermissionGranted();
        } else {
            // The request code 0 must match the case in handlePermissionResult, or the callback
            // never fires.
            ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, 0);
        }
    }

    /**
     * Runs the camera action, requesting the camera and storage permissions first if they are missing.
     */
    static void requestCameraPermission(final LoginActivity activity) {

        if (PermissionUtils.hasSelfPermissions(activity, CAMERA_PERMISSIONS)) {
            activity.onCameraPermissionGranted();
        } else {
            ActivityCompat.requestPermissions(activity, CAMERA_PERMISSIONS, 1);
        }
    }

    /**
     * Expected to be forwarded from the activity's permission result. Codes it does not know, and
     * results that are not all granted, call nothing.
     */
    static void handlePermissionResult(final LoginActivity activity, final int requestCode, final int[] grantResults) {
        switch (requestCode) {
            case 0:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.onStoragePermissionGranted();
                }
                break;
            case 1:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.onCameraPermissionGranted();
                }
                break;
            default:
                break;
        }
    }
}
