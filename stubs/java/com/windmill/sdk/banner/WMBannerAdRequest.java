// Stand-in for the ToBid mediation SDK (com.windmill.sdk): not the real SDK; the request of a banner.
package com.windmill.sdk.banner;

import java.util.Map;

public class WMBannerAdRequest {

    private final String placementId;

    public WMBannerAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }
}
