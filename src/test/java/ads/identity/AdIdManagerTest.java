/*
 * Robolectric tests for AdIdManager. Fetching prefers PlayServicesAdInfoReader over
 * FallbackAdInfoReader, and saving writes or clears two preference keys. The tests set each
 * reader's static result field to control what it returns.
 */
package ads.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdk.base.kit.core.services.persistence.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class AdIdManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = context.getSharedPreferences("ad_id", 0);
    private final AdIdManager manager = new AdIdManager(context, new PreferenceStore(preferences));

    @After
    public void resetReaders() {
        PlayServicesAdInfoReader.result = null;
        FallbackAdInfoReader.result = null;
    }

    @Test
    public void fetchPrefersPlayServicesThenFallsBack() {
        // With both readers returning null, nothing is fetched.
        assertNull(manager.fetchAdInfo());
        FallbackAdInfoReader.result = new AdInfo("fallback-id", true);
        PlayServicesAdInfoReader.result = new AdInfo("play-id", false);
        assertEquals("play-id", manager.fetchAdInfo().advertisingId);
        // An empty id from the first reader counts as no answer, so the fallback's id is used.
        PlayServicesAdInfoReader.result = new AdInfo("", false);
        assertEquals("fallback-id", manager.fetchAdInfo().advertisingId);
    }

    @Test
    public void saveStoresIdAndFlagAndRemovesThemWithoutId() {
        manager.saveInfo(new AdInfo("play-id", true));
        assertEquals("play-id", preferences.getString("advertising_id", null));
        assertTrue(preferences.getBoolean("limit_ad_tracking_enabled", false));
        // Saving null removes both keys, so the preferences end up empty.
        manager.saveInfo(null);
        assertTrue(preferences.getAll().isEmpty());
        manager.saveInfo(new AdInfo("play-id", true));
        // An empty id also clears the stored pair instead of writing an empty string.
        manager.saveInfo(new AdInfo("", true));
        assertTrue(preferences.getAll().isEmpty());
    }
}
