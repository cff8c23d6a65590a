// Stand-in for the ad SDK (an ad service, not used here): the event logger that
// ads.identity.AdIdManager calls. Nothing is sent anywhere: each event is a log line.
package sdk.base.kit.core;

import android.util.Log;

/**
 * Logs ad events.
 */
public final class AdEventLogger {

    /**
     * Writes a log line for the event.
     */
    public static void logEvent() {
        Log.i("AdEventLogger", "ad event");
    }
}
