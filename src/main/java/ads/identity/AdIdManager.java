/*
 * Gets an advertising id and its limit-tracking flag, trying a Play Services reader first and a
 * second reader after it, and saves that pair to a preference store or removes it from the store.
 */
package ads.identity;

import sdk.base.kit.core.AdEventLogger;
import sdk.base.kit.core.services.persistence.PreferenceStore;
import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

final class AdIdManager {

    private Context context;
    PreferenceStore prefs;

    AdIdManager(final Context context, final PreferenceStore prefs) {
        this.context = context;
        this.prefs = prefs;
    }

    @SuppressLint("CommitPrefEdits")
    final void saveInfo(AdInfo info) {
        // A null info and one with an empty id are treated alike, so both keys are removed rather
        // than left holding an earlier id.
        if (hasAdId(info)) {
            prefs.apply(prefs.edit().putString("advertising_id", info.advertisingId).putBoolean("limit_ad_tracking_enabled", info.limitAdTracking));
        } else {
            prefs.apply(prefs.edit().remove("advertising_id").remove("limit_ad_tracking_enabled"));
        }

    }

    static boolean hasAdId(AdInfo info) {
        // Both saving and fetching use this as the test for "found an id".
        return info != null && !TextUtils.isEmpty(info.advertisingId);
    }

    // Tries the primary reader first and falls back to the second one when no id was found.
    final AdInfo fetchAdInfo() {
        AdInfo info;

        info = new PlayServicesAdInfoReader(context).read();

        if (!hasAdId(info)) {
            info = new FallbackAdInfoReader(context).read();

            if (hasAdId(info)) {

                AdEventLogger.logEvent();

            } else {

                AdEventLogger.logEvent();

            }
        } else {
            AdEventLogger.logEvent();
        }

        // This may be null or lack an id when neither reader finds one, so callers should check it
        // with hasAdId.
        return info;
    }
}
