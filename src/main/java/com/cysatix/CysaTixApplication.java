/*
 * Sets up app-wide state at startup: private preferences, an Otto event bus, one reusable toast,
 * photo-file and filter-set setup, and removal of a leftover temporary image. Static accessors
 * reach the single instance through getApplication, which blocks until the superclass onCreate has
 * published it.
 */
package com.cysatix;

import alex.bobro.popart.R;

import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.Toast;

import com.cysatix.processing.FilterSet;
import com.cysatix.utils.PhotoFiles;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import java.io.File;

public class CysaTixApplication extends ApplicationHolder {

    public Bus bus;

    private SharedPreferences prefs;

    public static SharedPreferences getPrefs() {
        return getInstance().prefs;
    }

    public Toast toast;


    @Override
    public void onCreate() {
        super.onCreate();

        prefs = getSharedPreferences("main_prefs", MODE_PRIVATE);
        // ThreadEnforcer.MAIN makes Otto reject register and post calls made off the main thread.
        bus = new Bus(ThreadEnforcer.MAIN);


        // One Toast is built here and reused, so showToast swaps its text instead of creating a
        // new toast each time.
        toast = Toast.makeText(this, R.string.unknown_error, Toast.LENGTH_SHORT);

        PhotoFiles.init(this);
        FilterSet.Holder.getInstance().init();


        // getAppDirectory creates the folder if missing, so this path's parent is attempted before
        // the existence check.
        File file = new File(getInstance().getAppDirectory("CysaTix"), "tempfile.jpg");
        if (file.exists()) {
            //noinspection ResultOfMethodCallIgnored
            file.delete();
        }
    }

    public static CysaTixApplication getInstance() {
        return getApplication();
    }


    /**
     * Uses the app's internal files directory when external storage is unavailable, otherwise a
     * subfolder of the public Pictures directory; for example "CysaTix" gives Pictures/CysaTix.
     * The mkdirs result is ignored, so the returned folder may not exist.
     */
    public final File getAppDirectory(String name) {
        File result;
        if (!PhotoFiles.isExternalStorageAvailable()) {
            result = new File(getFilesDir(), name);
        } else {
            result = new File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name
            );
        }

        if (!result.exists()) {
            //noinspection ResultOfMethodCallIgnored
            result.mkdirs();
        }

        return result;
    }


    public final void showToast(int msgId) {
        toast.setText(msgId);
        toast.show();
    }

}
