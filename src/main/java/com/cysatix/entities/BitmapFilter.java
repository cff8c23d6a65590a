/*
 * Base for bitmap filters: an empty initialize hook and an API-level check for RenderScript.
 */
package com.cysatix.entities;

import android.os.Build;

public abstract class BitmapFilter extends Filter {

    public void initialize() {
    }

    protected boolean supportsRenderScript() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }
}
