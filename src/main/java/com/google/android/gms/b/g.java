/*
 * Helpers for reading task results: a_2 is a listener that releases a one-count latch on either
 * callback, letting a thread await the task, and a(task) turns a finished task into its value or
 * an ExecutionException.
 */
package com.google.android.gms.b;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;

public final class g {

    public static final class a_2 implements b_2 {
        public final CountDownLatch a;

        private a_2() {
            this.a = new CountDownLatch(1);
        }

        /**
         * The byte argument is ignored; it only makes a non-private way to reach the private
         * constructor.
         */
        public a_2(byte b) {
            this();
        }

        @Override
        public final void a() {
            this.a.countDown();
        }

        @Override
        public final void b() {
            this.a.countDown();
        }
    }

    interface b_2 extends com.google.android.gms.b.a_2, com.google.android.gms.b.b_2 {
    }

    /**
     * Only a task that reports success through b() yields its value; in every other case d()
     * becomes the ExecutionException's cause.
     */
    public static <TResult> TResult a(d<TResult> task) throws ExecutionException {
        if (task.b()) {
            return task.c();
        }
        throw new ExecutionException(task.d());
    }
}
