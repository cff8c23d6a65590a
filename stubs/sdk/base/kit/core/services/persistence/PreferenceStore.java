// Stand-in for the ad SDK (an ad service, not used here): the preference store that
// ads.identity.AdIdManager writes through.
package sdk.base.kit.core.services.persistence;

import android.content.SharedPreferences;

/**
 * Edits the shared preferences it is given.
 */
public class PreferenceStore {

    private final SharedPreferences preferences;

    /**
     * Stores into these preferences.
     */
    public PreferenceStore(final SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Returns a new editor of the preferences.
     */
    public SharedPreferences.Editor edit() {
        return preferences.edit();
    }

    /**
     * Applies the editor's changes.
     */
    public void apply(final SharedPreferences.Editor editor) {
        editor.apply();
    }
}
