// Stand-in for the ToBid mediation SDK (com.windmill.sdk): not the real SDK; the info of a delivered ad.
package com.windmill.sdk.models;

public class AdInfo {

    private final String placementId;
    private final int adType;
    private final String eCPM;
    private final String networkName;
    private final String networkPlacementId;
    private final String loadId;

    public AdInfo(String placementId, int adType, String eCPM, String networkName, String networkPlacementId, String loadId) {
        this.placementId = placementId;
        this.adType = adType;
        this.eCPM = eCPM;
        this.networkName = networkName;
        this.networkPlacementId = networkPlacementId;
        this.loadId = loadId;
    }

    /** The placement the app asked for. */
    public String getPlacementId() {
        return placementId;
    }

    /** 1 rewarded video, 2 splash, 4 interstitial, 5 native/draw, 7 banner. */
    public int getAdType() {
        return adType;
    }

    /** The price, a whole number of cents as text. */
    public String geteCPM() {
        return eCPM;
    }

    public String getNetworkName() {
        return networkName;
    }

    public String getNetworkPlacementId() {
        return networkPlacementId;
    }

    public String getLoadId() {
        return loadId;
    }

    @Override
    public String toString() {
        return "AdInfo{" + placementId + ", type " + adType + ", " + networkName + ", eCPM " + eCPM + ", " + loadId + "}";
    }
}
