/*
 * Declares three native bitmap routines backed by the "threshold" library, which the static block
 * loads once when the class is initialized, before any of them can run.
 */
package com.cysatix.utils;

import android.graphics.Bitmap;

public class ImageUtils {

    static {
        System.loadLibrary("threshold");
    }

    public static native void softTresholdFilter3Colors(
            Bitmap bmapIn, float threshold, float softness, int[] palette, int levels);

    public static native void overlay(Bitmap bmapIn, float strength, int[] mask,
                                      int maskWidth, int maskHeight, int[] colors, int count, int offset);

    public static native void changeColor(Bitmap bmapIn, int oldColor, int newColor);
}
