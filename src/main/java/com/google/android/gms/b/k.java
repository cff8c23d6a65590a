/*
 * Runnable scheduled by j: under j's lock it re-checks the listener and calls b() on it after
 * reading the task's result.
 */
package com.google.android.gms.b;

final class k implements Runnable {

    private j b;
    private d a;

    @Override
    public final void run() {
        synchronized (this.b.a) {
            if (this.b.b != null) {
                b_2 listener = this.b.b;
                // c() throws if the task had failed, but j only schedules this after b() reported
                // success.
                this.a.c();
                listener.b();
            }
        }
    }

    k(j owner, d task) {
        this.b = owner;
        this.a = task;
    }
}
