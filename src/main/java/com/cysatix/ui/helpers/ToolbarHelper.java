package com.cysatix.ui.helpers;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

/**
 * Sets the action bar up for a tool screen.
 */
public final class ToolbarHelper {

    /**
     * Turns the action bar back to a plain titled bar, dropping a custom view such as the colour
     * palette, and shows the given title.
     */
    public void setupToolbar(final AppCompatActivity activity, final int titleRes) {
        final ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(titleRes);
    }

    /**
     * Changes the title only.
     */
    public void setTitle(final AppCompatActivity activity, final int titleRes) {
        activity.getSupportActionBar().setTitle(titleRes);
    }
}
