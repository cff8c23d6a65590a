/*
 * Adapts a MaskFilter to slider properties. Property 0 is the filter's percent as-is, and property
 * 1 is its strength scaled by 100; both run from 0 to 100. Each set logs an analytics event,
 * writes the field and notifies the filter's observers. Unknown ids read as 0 and are ignored on
 * set.
 */
package com.cysatix.entities.controls;

import com.cysatix.entities.MaskFilter;
import com.cysatix.utils.AnalyticsTracker;

/**
 * Controls properties of a MaskFilter.
 */
public final class MaskPropertyControl extends PropertyControl {
    protected MaskFilter filter;

    public MaskPropertyControl(MaskFilter filter) {
        this.filter = filter;
    }

    @Override
    public int getMaximum(int property) {
        switch (property) {
            case 0:
			case 1:
                return 100;
            default:
                return 0;
        }
    }

    @Override
    public int getValue(int property) {
        int value;
        switch (property) {
            case 0:
                value = filter.percent;
                break;
            case 1:
                // E.g. strength 0.375 reads as 38, since Math.round rounds 37.5 up.
                value = Math.round(filter.strength * 100);
                break;
            default:
                value = 0;
        }

        return value;
    }

    @Override
    public void setValue(int property, int value) {
        switch (property) {
            case 0:
                AnalyticsTracker.InstanceHolder.getInstance().sendEventWithValue("Mask property", "Size", value);
                filter.percent = value;
                filter.notifyObservers();
                break;
            case 1:
                AnalyticsTracker.InstanceHolder.getInstance().sendEventWithValue("Mask property", "Softness", value);
                // The cast avoids integer division: 38 becomes 0.38 rather than 0.
                filter.strength = (float)value / 100;
                filter.notifyObservers();
                break;
        }
    }
}
