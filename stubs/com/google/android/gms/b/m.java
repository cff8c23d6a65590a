// Stand-in for Google Play services (not on Maven Central): the listener queue of the task o.
package com.google.android.gms.b;

import java.util.ArrayList;
import java.util.List;

/**
 * Queues the receivers of a task; each queued receiver is handed the task once, then dropped.
 */
final class m<TResult> {

    private final Object a = new Object();
    private final List<l<TResult>> b = new ArrayList<>();

    /**
     * Queues a receiver until the next call of a(d).
     */
    public final void a(final l<TResult> receiver) {
        synchronized (this.a) {
            this.b.add(receiver);
        }
    }

    /**
     * Hands the task to every queued receiver, in the order queued, outside the lock.
     */
    public final void a(final d<TResult> task) {
        final List<l<TResult>> queued;
        synchronized (this.a) {
            queued = new ArrayList<>(this.b);
            this.b.clear();
        }
        for (final l<TResult> receiver : queued) {
            receiver.a(task);
        }
    }
}
