package com.cysatix.utils;

import android.hardware.Camera;

import java.util.Comparator;

/**
 * Camera helper methods.
 */
public final class CameraUtils {

    /**
     * Compares {@link Camera.Size} by area, largest first.
     */
    public static Comparator<Camera.Size> SIZE_COMPARATOR = new Comparator<Camera.Size>() {
        @Override
        public int compare(final Camera.Size lhs, final Camera.Size rhs) {
            // The arguments are reversed so larger areas sort first. For example, 1920x1080
            // (2,073,600) comes before 1280x720 (921,600).
            return new Integer(rhs.width * rhs.height).compareTo(lhs.width * lhs.height);
        }
    };

    /**
     * Converts Integer[] to int[].
     *
     * @param array input Integer array
     * @return converted int array
     */
    public static int[] toIntArray(final Integer[] array) {
        final int[] ia = new int[array.length];
        for (int i = 0; i < array.length; i++) {
            // A null element throws NullPointerException when it is unboxed.
            ia[i] = array[i];
        }
        return ia;
    }
}
