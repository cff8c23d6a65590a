// Stand-in for Google Play services (not on Maven Central): the precondition checks that the
// vendored task o calls.
package com.google.android.gms.common.internal;

/**
 * Precondition checks.
 */
public final class ac {

    /**
     * Throws IllegalStateException with the message when the state is false.
     */
    public static void a(final boolean state, final Object message) {
        if (!state) {
            throw new IllegalStateException(String.valueOf(message));
        }
    }

    /**
     * Returns the reference, or throws NullPointerException with the message when it is null.
     */
    public static <T> T a(final T reference, final Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }
}
