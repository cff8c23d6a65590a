// Stand-in for the ad SDK (an ad service, not used here): the advertising id answer that
// ads.identity.AdIdManager reads and stores.
package ads.identity;

/**
 * An advertising id and whether ad tracking is limited.
 */
final class AdInfo {

    final String advertisingId;
    final boolean limitAdTracking;

    AdInfo(final String advertisingId, final boolean limitAdTracking) {
        this.advertisingId = advertisingId;
        this.limitAdTracking = limitAdTracking;
    }
}
