// Stand-in for the ad SDK (an ad service, not used here): the fallback reader of the advertising
// id, which has no source here, so it answers no id.
package ads.identity;

import android.content.Context;

/**
 * Reads the advertising id another way; here it answers {@link #result}.
 */
final class FallbackAdInfoReader {

    /**
     * What read() answers: null (no id) unless a test sets it.
     */
    static AdInfo result;

    FallbackAdInfoReader(final Context context) {
    }

    AdInfo read() {
        return result;
    }
}
