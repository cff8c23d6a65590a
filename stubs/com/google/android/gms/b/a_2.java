// Stand-in for Google Play services (not on Maven Central): the failure listener of the task d.
package com.google.android.gms.b;

/**
 * Told when a task fails.
 */
public interface a_2 {

    /**
     * Called once the task has failed.
     */
    void a();
}
