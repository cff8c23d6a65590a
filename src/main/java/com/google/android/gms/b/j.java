package com.google.android.gms.b;

import android.support.annotation.NonNull;

import java.util.concurrent.Executor;

/**
 * Queued listener entry for the success path: when the task reports success it schedules a k
 * runnable on the executor, unless the listener field has been cleared. Lock a guards field b,
 * shared with k.
 */
final class j<TResult> implements l<TResult> {

    private final Executor c;
    final Object a = new Object();
    b_2<? super TResult> b;

    public j(@NonNull Executor executor, @NonNull b_2<? super TResult> listener) {
        this.c = executor;
        this.b = listener;
    }

    @Override
    public final void a(@NonNull d<TResult> task) {
        // Failed or incomplete tasks are ignored here; h handles the failure path.
        if (task.b()) {
            synchronized (this.a) {
                if (this.b == null) {
                    return;
                }
            }
            this.c.execute(new k(this, task));
        }
    }
}
