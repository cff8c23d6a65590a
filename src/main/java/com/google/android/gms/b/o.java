/*
 * Single-assignment task: flag c, result d and exception e change only under lock a, and listener
 * entries queue in b. Completing through a throws if already complete, while b returns false and
 * keeps the first outcome; for example b(x) after a(y) returns false and the result stays y. After
 * each completion, and after each listener is added to a completed task, the queue is told to
 * notify.
 */
package com.google.android.gms.b;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.common.internal.ac;

import java.util.concurrent.Executor;

public final class o<TResult> extends d<TResult> {

    private boolean c;
    private TResult d;
    private Exception e;
    private final Object a = new Object();
    private final m<TResult> b = new m<>();

    /**
     * Fails through ac.a with "Task is already complete" once c is set.
     */
    private final void e() {
        ac.a(!this.c, "Task is already complete");
    }

    // Notifies the queued listeners only if the task has already completed.
    private final void f() {
        synchronized (this.a) {
            if (!this.c) {
                return;
            }
        }
        this.b.a(this);
    }

    @Override
    @NonNull
    public final d<TResult> a(@NonNull Executor executor, @NonNull a_2 listener) {
        // f() lets a listener added after completion still be notified.
        this.b.a(new h(executor, listener));
        f();
        return this;
    }

    @Override
    @NonNull
    public final d<TResult> a(@NonNull Executor executor, @NonNull b_2<? super TResult> listener) {
        this.b.a(new j(executor, listener));
        f();
        return this;
    }

    /**
     * Success means complete with no stored exception, so an incomplete task also returns false.
     */
    @Override
    public final boolean b() {
        boolean z;
        synchronized (this.a) {
            if (this.c) {
                if (this.e == null) {
                    z = true;
                    return z;
                }
            }
            z = false;
        }
        return z;
    }

    /**
     * Fails through ac.a when incomplete; a stored exception is rethrown wrapped in c_2 rather
     * than returning d.
     */
    @Override
    public final TResult c() {
        TResult tResult;
        synchronized (this.a) {
            ac.a(this.c, "Task is not yet complete");
            if (this.e != null) {
                throw new c_2(this.e);
            }
            tResult = this.d;
        }
        return tResult;
    }

    @Override
    @Nullable
    public final Exception d() {
        Exception exception;
        synchronized (this.a) {
            exception = this.e;
        }
        return exception;
    }

    @Override
    public final boolean a() {
        boolean z;
        synchronized (this.a) {
            z = this.c;
        }
        return z;
    }

    /**
     * A null exception is rejected before the lock is taken, so a bad argument leaves the task
     * unchanged.
     */
    public final void a(@NonNull Exception exception) {
        ac.a(exception, "Exception must not be null");
        synchronized (this.a) {
            e();
            this.c = true;
            this.e = exception;
        }
        // Notified after leaving the lock.
        this.b.a(this);
    }

    public final void a(TResult result) {
        synchronized (this.a) {
            e();
            this.c = true;
            this.d = result;
        }
        this.b.a(this);
    }

    /**
     * Non-throwing variant: returns false and changes nothing if any result or exception was
     * already set.
     */
    public final boolean b(@NonNull Exception exception) {
        ac.a(exception, "Exception must not be null");
        synchronized (this.a) {
            if (this.c) {
                return false;
            }
            this.c = true;
            this.e = exception;
        }
        this.b.a(this);
        return true;
    }

    public final boolean b(TResult result) {
        synchronized (this.a) {
            if (this.c) {
                return false;
            }
            this.c = true;
            this.d = result;
        }
        this.b.a(this);
        return true;
    }
}
