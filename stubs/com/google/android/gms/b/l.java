// Stand-in for Google Play services (not on Maven Central): what h and j implement to hear of a
// completed task.
package com.google.android.gms.b;

/**
 * Receives a task once it has completed.
 */
interface l<TResult> {

    /**
     * Called with the completed task.
     */
    void a(d<TResult> task);
}
