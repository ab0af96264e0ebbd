// Stand-in for the ToBid mediation SDK (com.windmill.sdk): not the real SDK; the base of a custom network's rewarded video adapter.
package com.windmill.sdk.custom;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public abstract class WMCustomRewardAdapter extends WMCustomAdapter {

    public abstract void loadAd(Activity activity, Map<String, Object> localExtra, Map<String, Object> serverExtra);

    public abstract void showAd(Activity activity, HashMap<String, String> showParams, Map<String, Object> serverExtra);

    protected void callVideoAdShow() {
        if (listener() != null) listener().onAdShow();
    }

    protected void callVideoAdClick() {
        if (listener() != null) listener().onAdClick();
    }

    protected void callVideoAdClosed() {
        if (listener() != null) listener().onAdClosed();
    }

    protected void callVideoAdPlayComplete() {
        if (listener() != null) listener().onAdPlayComplete();
    }

    /** The viewer earned the reward (valid) or not. */
    protected void callVideoAdReward(boolean valid) {
        if (listener() != null) listener().onAdReward(valid);
    }
}
