// Stand-in for Google Play services (not on Maven Central): the success listener of the task d.
package com.google.android.gms.b;

/**
 * Told when a task succeeds.
 */
public interface b_2<TResult> {

    /**
     * Called once the task has succeeded.
     */
    void b();
}
