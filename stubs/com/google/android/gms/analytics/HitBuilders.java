// Stand-in for Google Analytics (Play services, not on Maven Central): the hit builders that
// com.cysatix.utils.AnalyticsTracker sends. Keys: "&t" hit type, "&cd" screen, "&ec" category,
// "&ea" action, "&el" label, "&ev" value.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Builders of the parameter maps of hits.
 */
public final class HitBuilders {

    /**
     * Builds a screen view hit.
     */
    public static final class ScreenViewBuilder {

        private final Map<String, String> hit = new HashMap<>();

        /**
         * Starts a hit of type "screenview".
         */
        public ScreenViewBuilder() {
            hit.put("&t", "screenview");
        }

        /**
         * Returns the parameters set so far.
         */
        public Map<String, String> build() {
            return new HashMap<>(hit);
        }
    }

    /**
     * Builds an event hit.
     */
    public static final class EventBuilder {

        private final Map<String, String> hit = new HashMap<>();

        /**
         * Starts a hit of type "event" with its category and action.
         */
        public EventBuilder(final String category, final String action) {
            hit.put("&t", "event");
            hit.put("&ec", category);
            hit.put("&ea", action);
        }

        /**
         * Sets a parameter of the hit.
         */
        public EventBuilder set(final String key, final String value) {
            hit.put(key, value);
            return this;
        }

        /**
         * Returns the parameters set so far.
         */
        public Map<String, String> build() {
            return new HashMap<>(hit);
        }
    }
}
