// Stand-in for Google Play services (not on Maven Central): the abstract task that the vendored
// com.google.android.gms.b classes (o, g, h, j) complete and read.
package com.google.android.gms.b;

import java.util.concurrent.Executor;

/**
 * A task that completes once, with either a result or an exception.
 */
public abstract class d<TResult> {

    /**
     * Whether the task has completed.
     */
    public abstract boolean a();

    /**
     * Whether the task has completed with a result rather than an exception.
     */
    public abstract boolean b();

    /**
     * The result of a completed task.
     */
    public abstract TResult c();

    /**
     * The exception the task failed with, or null.
     */
    public abstract Exception d();

    /**
     * Adds a listener called on the executor when the task fails.
     */
    public abstract d<TResult> a(Executor executor, a_2 listener);

    /**
     * Adds a listener called on the executor when the task succeeds.
     */
    public abstract d<TResult> a(Executor executor, b_2<? super TResult> listener);
}
