/*
 * Checks the outcomes of e and its field a as the assertions expect them. listen adds one lambda
 * of type b_2 and one of type a_2 with an executor, and each appends its kind plus whether it ran
 * on the main looper to calls. The tests check when those entries appear relative to idling the
 * main looper. They also check that a second outcome is refused, and what g.a, c() and d() give
 * for a finished, failed or unfinished source.
 */
package com.google.android.gms.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskTest {

    /**
     * JUnit builds a new instance for each test, so this record starts empty every time.
     */
    private final List<String> calls = new ArrayList<>();

    private void listen(final d<String> task, final Executor executor) {
        // The casts choose which listener type each lambda becomes. Each entry reads "success" or
        // "failure" followed by true when it ran on the main looper.
        task.a(executor, (b_2<String>) () -> calls.add("success " + onMain()));
        task.a(executor, (a_2) () -> calls.add("failure " + onMain()));
    }

    private static boolean onMain() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    @Test
    public void resultReachesSuccessListenersOnTheirExecutorOnce() throws Exception {
        final e<String> source = new e<>();
        listen(source.a, f.a);
        final Thread worker = new Thread(() -> source.a("photo"), "worker");
        worker.start();
        worker.join();
        // After the worker has returned nothing has run yet. With f.a the listener fires once the
        // main looper is idled, and then on the main thread.
        assertEquals(0, calls.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("success true"), calls);
        // A listener added after the result has been set still fires, once.
        listen(source.a, f.b);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("success true", "success true"), calls);
        try {
            source.a("again");
            fail();
        } catch (IllegalStateException expected) {
            // A later failure passed to b is answered false.
            assertFalse(source.b(new IOException()));
        }
        // g.a returns the first result, and neither refused call added a listener run.
        assertEquals("photo", g.a(source.a));
        assertEquals(2, calls.size());
    }

    @Test
    public void failureReachesFailureListenersAndAwaitThrowsIt() {
        final e<String> source = new e<>();
        final IOException failure = new IOException("no file");
        listen(source.a, f.b);
        source.a(failure);
        listen(source.a, f.b);
        // With f.b both failure listeners fired without any idle, on the test's main-looper
        // thread, including the one added after the failure.
        assertEquals(List.of("failure true", "failure true"), calls);
        try {
            // g.a wraps the failure in an ExecutionException, while c() throws c_2; both carry the
            // same cause.
            g.a(source.a);
            fail();
        } catch (ExecutionException expected) {
            assertSame(failure, expected.getCause());
        }
        try {
            source.a.c();
            fail();
        } catch (c_2 expected) {
            assertSame(failure, expected.getCause());
        }
        // Once failed, a second failure is refused and d() still returns the first one.
        assertFalse(source.b(new IOException()));
        assertSame(failure, source.a.d());
    }

    @Test
    public void unfinishedTaskHasNoResult() {
        final e<String> source = new e<>();
        try {
            // For a source never completed, g.a throws with no cause, while c() throws
            // IllegalStateException and a() answers false.
            g.a(source.a);
            fail();
        } catch (ExecutionException expected) {
            assertNull(expected.getCause());
        }
        try {
            source.a.c();
            fail();
        } catch (IllegalStateException expected) {
            assertFalse(source.a.a());
        }
    }
}
