/*
 * Wraps one Google Analytics tracker behind a lazily created singleton: the first
 * InstanceHolder.getInstance() call builds the instance, its constructor fetches the tracker, and
 * the send methods post screen views and events through it.
 */
package com.cysatix.utils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.cysatix.CysaTixApplication;

public final class AnalyticsTracker {

    private AnalyticsTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(CysaTixApplication.getInstance()).b();
        }
    }

    public static final class InstanceHolder {
        private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

        public static AnalyticsTracker getInstance() {
            return INSTANCE;
        }
    }

    private Tracker tracker;

    public final void sendScreen(final String screen) {
        // The screen name is set on the tracker itself, not on the hit, so it stays attached to
        // later hits until it is set again.
        tracker.set("&cd", screen);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public final void sendEvent(final String category, final String action) {
        tracker.send(new HitBuilders.EventBuilder(category, action).build());
    }

    public final void sendEventWithLabel(final String category, final String action, final String label) {
        tracker.send(new HitBuilders.EventBuilder(category, action).set("&el", label).build());
    }

    public final void sendEventWithValue(final String category, final String action, final long value) {
        // The numeric value is passed as text because the builder's set takes strings.
        tracker.send(new HitBuilders.EventBuilder(category, action).set("&ev", Long.toString(value)).build());
    }

}
