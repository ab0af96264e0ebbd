// Stand-in for the ToBid mediation SDK (com.windmill.sdk): not the real SDK; the base of a custom network's splash adapter.
package com.windmill.sdk.custom;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.Map;

public abstract class WMCustomSplashAdapter extends WMCustomAdapter {

    public abstract void loadAd(Activity activity, ViewGroup container, Map<String, Object> localExtra, Map<String, Object> serverExtra);

    public abstract void showAd(Activity activity, ViewGroup container, Map<String, Object> serverExtra);

    protected void callSplashAdShow() {
        if (listener() != null) listener().onAdShow();
    }

    protected void callSplashAdClick() {
        if (listener() != null) listener().onAdClick();
    }

    protected void callSplashAdSkipped() {
        if (listener() != null) listener().onAdSkipped();
    }

    protected void callSplashAdClosed() {
        if (listener() != null) listener().onAdClosed();
    }
}
