// Stand-in for the ad SDK (an ad service, not used here): the reader of the advertising id from
// Google Play services, which are not here, so it answers no id.
package ads.identity;

import android.content.Context;

/**
 * Reads the advertising id from Google Play services; here it answers {@link #result}.
 */
final class PlayServicesAdInfoReader {

    /**
     * What read() answers: null (no id) unless a test sets it.
     */
    static AdInfo result;

    PlayServicesAdInfoReader(final Context context) {
    }

    AdInfo read() {
        return result;
    }
}
