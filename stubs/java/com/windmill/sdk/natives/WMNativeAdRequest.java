// Stand-in for the ToBid mediation SDK (com.windmill.sdk): not the real SDK; the request of native (feed) and draw ads.
package com.windmill.sdk.natives;

import java.util.Map;

public class WMNativeAdRequest {

    private final String placementId;
    private final int adCount;
    private final Map<String, Object> options;

    /** options: ad_key_width / ad_key_height, the size asked for the ad's view. */
    public WMNativeAdRequest(String placementId, String userId, int adCount, Map<String, Object> options) {
        this.placementId = placementId;
        this.adCount = adCount;
        this.options = options;
    }

    public String getPlacementId() {
        return placementId;
    }

    public int getAdCount() {
        return adCount;
    }

    public Map<String, Object> getOptions() {
        return options;
    }
}
