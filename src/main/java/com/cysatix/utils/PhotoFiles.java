package com.cysatix.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.annotation.NonNull;

import com.cysatix.CysaTixApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.jetbrains.annotations.NotNull;

/**
 * Helps saving images to files and checking the external storage on the device.
 */
public class PhotoFiles {
    private static final String TAG = PhotoFiles.class.getSimpleName();

    private static final SimpleDateFormat FILE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

    // Application context.
    private Context context;
    // The static instance of this class.
    private static PhotoFiles instance;

    private static boolean externalWritable = false;
    private static boolean externalReadable = false;
    private static long availableBytes;

    private PhotoFiles(Context context) {
        this.context = context;
    }

    public static Uri saveToCysaTixFolder(Bitmap bmp) {
        // Names have one-second resolution, so two saves within the same second target the same
        // file.
        File poparts = new File(CysaTixApplication.getInstance().getAppDirectory("CysaTix"), generateFileName());
        return saveBitmap(bmp, poparts);
    }

    public static Uri saveBitmap(Bitmap bmp, @NonNull  File output) {
        try (FileOutputStream stream = new FileOutputStream(output)) {
            // Saves as JPEG at quality 100. The return value of compress is not checked.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        } catch (IOException e) {
            // Null tells the caller that the output file could not be opened or written.
            return null;
        }
        return Uri.fromFile(output);
    }

    public static String generateFileName() {
        Calendar cal = Calendar.getInstance();
        String date = FILE_DATE_FORMAT.format(cal.getTime());
        return "cysatix-" + date + ".jpg";
    }

    /**
     * Creates the PhotoFiles instance.
     */
    public static synchronized void init(@NotNull Context con) {
        // Each call replaces any previous instance.
        instance = new PhotoFiles(con);
    }



    /**
     * @return true if external storage is mounted with read and write access.
     */
    public static boolean isExternalStorageAvailable() {
        final String state = Environment.getExternalStorageState();
        // Mounted means readable and writable, read-only means readable only, and any other state
        // means neither.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // we can read and write the media
            externalWritable = externalReadable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // we can only read the media
            externalReadable = true;
            externalWritable = false;
        } else {
            // no external storage available
            externalWritable = externalReadable = false;
        }
        // Free space is measured only when readable; otherwise availableBytes keeps its previous
        // value.
        if (externalReadable) {
            File directory = Environment.getExternalStorageDirectory();
            StatFs stat;
            try {
                stat = new StatFs(directory.getAbsolutePath());
                double bytesAvailable;
                // Both factors are widened to long before multiplying. For example, 2,000,000
                // blocks x 4096 bytes = 8,192,000,000, which exceeds Integer.MAX_VALUE.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    bytesAvailable = (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
                } else {
                    bytesAvailable = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
                }
                availableBytes = Math.round(bytesAvailable);
            } catch (IllegalArgumentException e) {
                // StatFs throws IllegalArgumentException for an unusable path, which is counted as
                // no space.
                availableBytes = 0;
            }
        }
        // True only when both reading and writing are possible.
        return externalReadable && externalWritable;
    }



}
