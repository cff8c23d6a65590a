package com.cysatix;

import android.app.Application;

import org.jetbrains.annotations.NotNull;

public abstract class ApplicationHolder extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // Publishing and notifyAll share the class lock, so a waiter cannot miss the signal
        // between its check and wait().
        synchronized (ApplicationHolder.class) {
            instance = this;
            ApplicationHolder.class.notifyAll();
        }
    }

    // Blocks until onCreate() has published the instance; an interrupt while waiting throws
    // IllegalStateException, with the thread's interrupt status kept.
    @NotNull
    public static <T extends ApplicationHolder> T getApplication() {
        // Volatile fast path with no lock. The loop guards against spurious wakeups. Calling this
        // on the main thread before onCreate() would never return.
        ApplicationHolder result = instance;
        if (result == null) {
            synchronized (ApplicationHolder.class) {
                // Read again under the lock: onCreate may have published it since the first read.
                result = instance;
                if (result == null) {
                    try {
                        do {
                            ApplicationHolder.class.wait();
                            result = instance;
                        } while (result == null);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        throw new IllegalStateException("Interrupted while waiting for the application", e);
                    }
                }
            }
        }

        //noinspection unchecked
        return (T) result;
    }

    private static volatile ApplicationHolder instance;
}
