// Stand-in for Google Play services (not on Maven Central): the exception that o.c() throws for a
// failed task.
package com.google.android.gms.b;

/**
 * Unchecked wrapper of the exception a task failed with; that exception is the cause.
 */
public final class c_2 extends RuntimeException {

    c_2(final Exception cause) {
        super(cause);
    }
}
