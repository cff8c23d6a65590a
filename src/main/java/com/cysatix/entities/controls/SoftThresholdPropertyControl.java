/*
 * Maps three SoftThresholdFilter fields to integer slider values. Property 0 is radius times 2,
 * with a maximum of 40, so radius goes up to 20 in half steps. Property 1 is threshold times 255.
 * Property 2 is softness times 100, with a maximum of 40, so softness goes up to 0.4. Each set
 * logs an analytics event first.
 */
package com.cysatix.entities.controls;

import com.cysatix.entities.SoftThresholdFilter;
import com.cysatix.utils.AnalyticsTracker;

public final class SoftThresholdPropertyControl extends PropertyControl {

    private SoftThresholdFilter filter;

    public SoftThresholdPropertyControl(final SoftThresholdFilter filter) {
        this.filter = filter;
    }


    @Override
    public int getMaximum(int property) {
        switch (property) {
            case 0:
            case 2:
                return 40;
            case 1:
                return 255;

        }
        return 0;
    }


    @Override
    public int getValue(int property) {
        int progress = 0;
        switch (property) {
            case 0:
                progress = Math.round(filter.radius * 2);
                break;

            case 1:
                // E.g. threshold 128/255 = 0.50196 reads back as 128.
                progress = Math.round(filter.threshold * 255);
                break;
            case 2:
                progress = Math.round(filter.softness * 100);
                break;

        }

        return progress;
    }

    @Override
    public void setValue(int property, int value) {
        switch (property) {
            case 0:

                AnalyticsTracker.InstanceHolder.getInstance().sendEventWithValue("Filter property", "Blur", value);
                filter.radius = (float) value / 2;
                filter.notifyObservers();
                break;
            case 1:
                AnalyticsTracker.InstanceHolder.getInstance().sendEventWithValue("Filter property", "Threshold", value);
                filter.threshold = (float) value / 255;
                filter.notifyObservers();
                break;

            case 2:
                AnalyticsTracker.InstanceHolder.getInstance().sendEventWithValue("Filter property", "Softness", value);
                // Goes through setSoftness, which notifies; the other cases notify directly.
                filter.setSoftness((float) value / 100);
                break;

        }
    }
}
