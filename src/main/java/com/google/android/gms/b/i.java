/*
 * Runnable scheduled by h: under h's lock it re-reads the listener, since it may be nulled between
 * scheduling and running, and then invokes it.
 */
package com.google.android.gms.b;

final class i implements Runnable {

    private h b;
    private d a;

    @Override
    public final void run() {
        synchronized (this.b.a) {
            if (this.b.b != null) {
                a_2 listener = this.b.b;
                // The exception is read but not passed on; listener.a() takes no argument.
                this.a.d();
                listener.a();
            }
        }
    }

    i(h owner, d task) {
        this.b = owner;
        this.a = task;
    }
}
