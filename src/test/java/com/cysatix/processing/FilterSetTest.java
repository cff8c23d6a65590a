/*
 * Checks the shared filter set that the app builds at start. Its four filters must finish
 * initializing on the TaskExecutor pool without keeping a RenderScript context, and must render on
 * the CPU as the editor combines them. An exception thrown by a pool task must reach the log under
 * the TaskExecutor tag. The pool and FilterSet are singletons, so the mask settings changed for
 * the check are put back afterwards.
 */
package com.cysatix.processing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.cysatix.TestPhotos;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FilterSetTest {

    /**
     * Reads the private renderScript field of the object passed in; getDeclaredField only searches
     * that object's own class.
     */
    private static Object renderScript(final Object filter) throws Exception {
        final Field field = filter.getClass().getDeclaredField("renderScript");
        field.setAccessible(true);
        return field.get(filter);
    }

    @Test
    public void filtersInitializedAtStartRenderOnTheCpu() throws Exception {
        // The first app start queued initialize() of the four filters on the pool.
        final ThreadPoolExecutor pool = (ThreadPoolExecutor) TaskExecutor.Holder.instance.executor;
        // Polls every 10 ms for up to 10 s until four tasks have completed, then idles the main
        // looper so whatever they posted back has run before the filters are read.
        final long end = System.currentTimeMillis() + 10000;
        while (pool.getCompletedTaskCount() < 4 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        final FilterSet set = FilterSet.Holder.getInstance();
        // No kernel here, so no RenderScript context is kept.
        for (final Object filter : new Object[] {set.softThresholdFilter, set.geometricMask, set.flagsMask,
                set.multiImageFilter.thresholdFilter}) {
            assertNull(renderScript(filter));
        }

        // As the editor joins them: the mask goes over the three tones, in their tints.
        final Bitmap three = set.softThresholdFilter.apply(TestPhotos.ramp(64, 64));
        assertEquals(set.softThresholdFilter.tints[0], three.getPixel(0, 0));
        assertEquals(set.softThresholdFilter.tints[2], three.getPixel(63, 0));
        set.flagsMask.assetPath = "flags/Blue Square.png";
        set.flagsMask.strength = 1;
        final Bitmap masked = set.flagsMask.apply(three);
        // Puts back the shared mask's type and asset path so later tests find the set unchanged.
        set.flagsMask.setMaskType("flags");
        set.flagsMask.assetPath = null;
        assertEquals(0xff0091ea, masked.getPixel(32, 32));
        // Pixel (1, 1) lies in the mask's transparent border, so it keeps the three-tone colour.
        assertEquals(three.getPixel(1, 1), masked.getPixel(1, 1));
        // The grid filter has its own threshold filter, and a fresh ramp's corners must come out
        // as pure black and white.
        final Bitmap grid = set.multiImageFilter.apply(TestPhotos.ramp(64, 64));
        assertEquals(0xff000000, grid.getPixel(0, 0));
        assertEquals(0xffffffff, grid.getPixel(63, 0));
    }

    @Test
    public void aFailureOnThePoolIsLogged() throws Exception {
        final IllegalStateException failure = new IllegalStateException("initialize failed");
        // get() blocks until the task has run; idling the main looper afterwards runs anything
        // posted there, and the first log entry under the tag must hold the very same exception
        // object.
        TaskExecutor.Holder.instance.executor.submit(new TaskExecutor.Task<Object>() {
            @Override
            protected Object doInBackground() {
                throw failure;
            }
        }).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(failure, ShadowLog.getLogsForTag("TaskExecutor").get(0).throwable);
    }
}
