// Stand-in for Google Play services (not on Maven Central): the immediate executor of f.b.
package com.google.android.gms.b;

import java.util.concurrent.Executor;

/**
 * Runs each command at once on the calling thread.
 */
final class n implements Executor {

    @Override
    public final void execute(final Runnable command) {
        command.run();
    }
}
