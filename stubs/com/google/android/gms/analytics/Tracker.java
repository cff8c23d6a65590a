// Stand-in for Google Analytics (Play services, not on Maven Central): the tracker that
// com.cysatix.utils.AnalyticsTracker sets values on and sends hits through. Nothing is sent
// anywhere: each hit is written to the log.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keeps the values set on it and merges them into every hit it sends.
 */
public final class Tracker {

    private static final String TAG = "Analytics";

    private final Map<String, String> values = new HashMap<>();

    Tracker() {
    }

    /**
     * Sets a value that every later hit carries, until it is set again.
     */
    public void set(final String key, final String value) {
        values.put(key, value);
    }

    /**
     * Writes the hit, merged over the values set so far, to the log.
     */
    public void send(final Map<String, String> hit) {
        final Map<String, String> merged = new TreeMap<>(values);
        merged.putAll(hit);
        Log.i(TAG, merged.toString());
    }
}
