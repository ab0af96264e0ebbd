// Stand-in for the ToBid mediation SDK (com.windmill.sdk): not the real SDK; a rewarded video that delivers a stand-in ad (settings: see WindMillAd).
package com.windmill.sdk.reward;

import android.app.Activity;

import com.windmill.sdk.VideoAdScreen;
import com.windmill.sdk.WindMillAd;
import com.windmill.sdk.models.AdInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * loadAd() fills one ad (adType 1) or fails (windmill.fill=false); show() plays it on a
 * VideoAdScreen: play start, then at the video's end the reward and play end, click from its
 * button, close when the viewer closes it. The listener in place when a callback fires is the one
 * told. A shown ad is used up: isReady() is false until the next load.
 */
public class WMRewardAd {

    private final WMRewardAdRequest request;
    private WMRewardAdListener listener;
    private AdInfo loaded;
    private boolean destroyed;

    public WMRewardAd(Activity activity, WMRewardAdRequest request) {
        this.request = request;
    }

    public void setRewardedAdListener(WMRewardAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final String placementId = request.getPlacementId();
        WindMillAd.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                if (!WindMillAd.fill()) {
                    loaded = null;
                    if (listener != null) listener.onVideoAdLoadError(WindMillAd.noFillError(), placementId);
                    return;
                }
                loaded = WindMillAd.newAdInfo(placementId, 1);
                if (listener != null) listener.onVideoAdLoadSuccess(placementId);
            }
        });
    }

    public boolean isReady() {
        return loaded != null && !destroyed;
    }

    /** The loaded ad while it is ready, else an empty list. */
    public List<AdInfo> checkValidAdCaches() {
        return isReady() ? Collections.singletonList(loaded) : Collections.<AdInfo>emptyList();
    }

    public void show(final Activity activity, HashMap<String, String> options) {
        final AdInfo info = isReady() ? loaded : null;
        loaded = null;
        final String placementId = request.getPlacementId();
        WindMillAd.post(new Runnable() {
            @Override
            public void run() {
                if (info == null || WindMillAd.playError() || activity == null) {
                    if (listener != null) listener.onVideoAdPlayError(WindMillAd.playErrorOf(), placementId);
                    return;
                }
                VideoAdScreen.show(activity, false, false, WindMillAd.video(activity), new VideoAdScreen.Events() {
                    @Override
                    public void onStart() {
                        if (listener != null) listener.onVideoAdPlayStart(info);
                    }

                    @Override
                    public void onEnd() {
                        if (listener != null) listener.onVideoRewarded(info, new WMRewardInfo(WindMillAd.rewardValid()));
                        if (listener != null) listener.onVideoAdPlayEnd(info);
                    }

                    @Override
                    public void onError() {
                        if (listener != null) listener.onVideoAdPlayError(WindMillAd.playErrorOf(), placementId);
                    }

                    @Override
                    public void onClick() {
                        if (listener != null) listener.onVideoAdClicked(info);
                    }

                    @Override
                    public void onClose() {
                        if (listener != null) listener.onVideoAdClosed(info);
                    }
                });
            }
        });
    }

    public void destroy() {
        destroyed = true;
        loaded = null;
    }
}
