/*
 * Runs background work on a shared pool of ten threads. Task wraps doInBackground as a Callable
 * and reports success or failure by posting a message to a Handler on the thread that built the
 * task, where a failure is logged.
 */
package com.cysatix.processing;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cysatix.entities.FilterVisitor;
import com.cysatix.utils.TypeTokens;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskExecutor {
    final ExecutorService executor = Executors.newFixedThreadPool(10);

    private TaskExecutor() {}

    static final class Holder {
        public static final TaskExecutor instance = new TaskExecutor();
    }

    public static abstract class Task<ResultType> implements Callable<ResultType> {
        /**
         * The no-argument Handler binds to the Looper of the thread constructing the Task. A Task
         * must therefore be created on a thread that has a Looper, or construction throws.
         */
        private final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        //success
                        break;
                    case 2:
                        //failure: nothing else reads it, so it is reported in the log
                        Log.e("TaskExecutor", "Task failed", (Throwable) msg.obj);
                        break;
                    default:
                        break;
                }
            }
        };

        private void postMessage(int type, Object message) {
            handler.obtainMessage(type, message).sendToTarget();
        }
        private final FilterVisitor<ResultType, Throwable> deferred = TypeTokens.token();

        protected abstract ResultType doInBackground();

        /**
         * A Throwable from doInBackground is posted as message 2, which logs it, instead of
         * reaching the Future, which always receives null.
         */
        @Override
        public ResultType call() {
            try {
                doInBackground();
                postMessage(1, null);
            } catch (Throwable th) {
                // Catching Throwable covers errors as well as exceptions, so both end up in the
                // log.
                postMessage(2, th);
            }
            return null;
        }
    }
}
