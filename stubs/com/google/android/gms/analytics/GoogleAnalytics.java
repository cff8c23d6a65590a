// Stand-in for Google Analytics (Play services, not on Maven Central): the entry point that
// com.cysatix.utils.AnalyticsTracker asks for its tracker. Nothing is sent anywhere.
package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Hands out trackers that write their hits to the log.
 */
public final class GoogleAnalytics {

    private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

    private GoogleAnalytics() {
    }

    /**
     * Returns the one instance; the context is not needed here.
     */
    public static GoogleAnalytics getInstance(final Context context) {
        return INSTANCE;
    }

    /**
     * Returns a new tracker.
     */
    public Tracker b() {
        return new Tracker();
    }
}
