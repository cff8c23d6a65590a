/*
 * Queued listener entry that fires a_2 only when the task did not succeed, running it on the given
 * executor through an i runnable. Lock a and field b are shared with i.
 */
package com.google.android.gms.b;

import android.support.annotation.NonNull;

import java.util.concurrent.Executor;

final class h<TResult> implements l<TResult> {

    a_2 b;
    private final Executor c;
    final Object a = new Object();

    public h(@NonNull Executor executor, @NonNull a_2 listener) {
        this.c = executor;
        this.b = listener;
    }

    @Override
    public final void a(@NonNull d<TResult> task) {
        // b() is false both for a failed task and for one not yet complete.
        if (!task.b()) {
            synchronized (this.a) {
                if (this.b == null) {
                    return;
                }
            }
            // Dispatch happens outside the lock; i re-checks b under the same lock before calling
            // the listener.
            this.c.execute(new i(this, task));
        }
    }
}
