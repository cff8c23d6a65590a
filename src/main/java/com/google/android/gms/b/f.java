/*
 * Holds two shared executors: a runs commands on the main thread, and b is an n instance.
 */
package com.google.android.gms.b;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import java.util.concurrent.Executor;

public final class f {

    public static final Executor b;
    public static final Executor a;

    static final class a_2 implements Executor {
        private final Handler a = new Handler(Looper.getMainLooper());

        public a_2() {
        }

        @Override
        public final void execute(@NonNull Runnable command) {
            // Posting queues the command on the main looper, so it runs later even when called
            // from the main thread.
            this.a.post(command);
        }
    }

    static {
        a = new a_2();
        b = new n();
    }
}
