/*
 * Checks that SoftThresholdPropertyControl maps its three seekbar indices onto the filter's
 * radius, threshold and softness and back again, and that each setValue notifies the filter's
 * observers once.
 */
package com.cysatix.entities.controls;

import static org.junit.Assert.assertEquals;

import com.cysatix.entities.SoftThresholdFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SoftThresholdPropertyControlTest {

    /** Seekbar values: blur in half-pixel steps, threshold in 1/255, softness in hundredths. */
    @Test
    public void seekbarValuesScaleToTheFilterAndBackAndEachChangeNotifies() {
        final SoftThresholdFilter filter = new SoftThresholdFilter();
        final int[] notified = {0};
        filter.addObserver((observable, data) -> notified[0]++);
        final SoftThresholdPropertyControl control = new SoftThresholdPropertyControl(filter);
        // Worked: 15 half-pixels give radius 7.5, 51 / 255 gives 0.2, and 33 hundredths give 0.33;
        // three calls must give three notifications.
        final int[] values = {15, 51, 33};
        for (int i = 0; i < values.length; i++) {
            control.setValue(i, values[i]);
        }
        assertEquals(7.5f, filter.radius, 0f);
        assertEquals(0.2f, filter.threshold, 1e-6f);
        assertEquals(0.33f, filter.softness, 1e-6f);
        assertEquals(3, notified[0]);
        for (int i = 0; i < values.length; i++) {
            assertEquals(values[i], control.getValue(i));
        }
    }
}
