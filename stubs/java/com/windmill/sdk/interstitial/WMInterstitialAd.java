// Stand-in for the ToBid mediation SDK (com.windmill.sdk): not the real SDK; a full-screen video interstitial that delivers a stand-in ad (settings: see WindMillAd).
package com.windmill.sdk.interstitial;

import android.app.Activity;

import com.windmill.sdk.VideoAdScreen;
import com.windmill.sdk.WindMillAd;
import com.windmill.sdk.models.AdInfo;

import java.util.HashMap;

/**
 * loadAd() fills one ad (adType 4) or fails (windmill.fill=false); show() plays it on a
 * VideoAdScreen that can be closed at once: play start, play end at the video's end, click from
 * its button, close when the viewer closes it. A shown ad is used up.
 */
public class WMInterstitialAd {

    private final WMInterstitialAdRequest request;
    private WMInterstitialAdListener listener;
    private AdInfo loaded;

    public WMInterstitialAd(Activity activity, WMInterstitialAdRequest request) {
        this.request = request;
    }

    public void setInterstitialAdListener(WMInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final String placementId = request.getPlacementId();
        WindMillAd.post(new Runnable() {
            @Override
            public void run() {
                if (!WindMillAd.fill()) {
                    loaded = null;
                    if (listener != null) listener.onInterstitialAdLoadError(WindMillAd.noFillError(), placementId);
                    return;
                }
                loaded = WindMillAd.newAdInfo(placementId, 4);
                if (listener != null) listener.onInterstitialAdLoadSuccess(placementId);
            }
        });
    }

    public boolean isReady() {
        return loaded != null;
    }

    public void show(final Activity activity, HashMap<String, String> options) {
        final AdInfo info = loaded;
        loaded = null;
        final String placementId = request.getPlacementId();
        WindMillAd.post(new Runnable() {
            @Override
            public void run() {
                if (info == null || WindMillAd.playError() || activity == null) {
                    if (listener != null) listener.onInterstitialAdPlayError(WindMillAd.playErrorOf(), placementId);
                    return;
                }
                VideoAdScreen.show(activity, true, false, WindMillAd.video(activity), new VideoAdScreen.Events() {
                    @Override
                    public void onStart() {
                        if (listener != null) listener.onInterstitialAdPlayStart(info);
                    }

                    @Override
                    public void onEnd() {
                        if (listener != null) listener.onInterstitialAdPlayEnd(info);
                    }

                    @Override
                    public void onError() {
                        if (listener != null) listener.onInterstitialAdPlayError(WindMillAd.playErrorOf(), placementId);
                    }

                    @Override
                    public void onClick() {
                        if (listener != null) listener.onInterstitialAdClicked(info);
                    }

                    @Override
                    public void onClose() {
                        if (listener != null) listener.onInterstitialAdClosed(info);
                    }
                });
            }
        });
    }
}
