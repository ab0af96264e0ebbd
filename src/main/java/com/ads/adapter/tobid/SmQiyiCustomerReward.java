/*
 * Serves reward-video ads from the SDK through the mediation framework. loadAd resets adType to 0
 * and hands the placementId to loadRewardAd, which requests a reward ad, stores it in
 * mRewardVideoAD, maps its interaction callbacks to framework calls and reports load success,
 * preceded by a bid price when bidding. showAd plays the stored ad only when adType is neither 1
 * nor 2 and an ad exists. destroyAd destroys and clears the ad, which turns isReady false again
 * until the next load.
 */
package com.ads.adapter.tobid;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ads.adapter.Const;
import com.ads.adapter.ThreadUtils;
import com.norvabex.sspsdk.IQYNative;
import com.norvabex.sspsdk.IQyRewardVideoAd;
import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.QySdk;
import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.custom.WMCustomRewardAdapter;
import com.windmill.sdk.models.BidPrice;

import java.util.HashMap;
import java.util.Map;

public class SmQiyiCustomerReward extends WMCustomRewardAdapter {
    private IQyRewardVideoAd mRewardVideoAD;
    /**
     * Show gate: showAd refuses to play while this is 1 or 2, and every loadAd resets it to 0.
     */
    private int adType = 0;

    @Override
    public void loadAd(final Activity activity, Map<String, Object> map, final Map<String, Object> serverExtra) {
        ThreadUtils.runOnThreadPool(() -> {
            // A missing placementId key gives a null codeId, which is passed on as is.
            String codeId = (String) serverExtra.get("placementId");
            try {
                // The reset comes before the request, so the gate in showAd is open for the ad
                // this load produces.
                adType = 0;
                // loadRewardAd catches and reports its own exceptions; this outer catch swallows
                // anything else silently.
                loadRewardAd(activity, codeId);
            } catch (Exception e) {
            }

        });
    }

    @Override
    public void showAd(final Activity activity, HashMap<String, String> extras, Map<String, Object> serverExtra) {
        ThreadUtils.runOnUIThreadByThreadPool(() -> {
            try {
                // Types 1 and 2 return without showing anything or firing any callback.
                if (adType == 1 || adType == 2) {
                    return;
                }
                if (mRewardVideoAD != null) {
                    mRewardVideoAD.showRewardVideoAd(activity);
                }
            } catch (Exception e) {
            }
        });
    }

    @Override
    public boolean isReady() {
        // True whenever an ad object is held, including after it has been shown, until destroyAd
        // clears it.
        boolean ready = false;
        try {
            if (mRewardVideoAD != null) {
                ready = true;
            }
        } catch (Exception ignored) {
        }
        return ready;
    }

    private void loadRewardAd(Context context, String codeId) {
        try {
            // The Activity from loadAd serves as the context, and the request is built from codeId
            // plus fixed slot options.
            QySdk.getAdClient().createAdNative(context).loadRewardVideoAd(QyAdSlot.newQyAwardAdSlot().codeId(codeId).rewardVideoAdOrientation(1).build(), new IQYNative.RewardVideoAdListener() {
                public void onRewardVideoAdLoad(IQyRewardVideoAd ad) {
                    // Stored before the listener and price are handled, so a price-reading failure
                    // still leaves isReady true.
                    mRewardVideoAD = ad;
                    mRewardVideoAD.setRewardVideoAdInteractionListener(new IQyRewardVideoAd.IAdInteractionListener() {
                        public void onAdClick() {
                            callVideoAdClick();
                        }

                        public void onRewardVerify(HashMap<String, Object> extras) {
                            // The reward is reported as verified on every onRewardVerify call;
                            // extras is not read.
                            callVideoAdReward(true);
                        }

                        public void onAdClose() {
                            callVideoAdClosed();
                        }

                        public void onVideoComplete() {
                            callVideoAdPlayComplete();
                        }

                        public void onAdShow() {
                            callVideoAdShow();
                        }

                        public void onVideoError(int i, String s) {
                            // Playback errors after loading are reported through callLoadFail.
                            callLoadFail(new WMAdapterError(i, s));
                        }

                        public void onAdNextShow() {
                        }
                    });
                    if (isBidding()) {
                        try {
                            // A non-String price throws ClassCastException, and a null extras map
                            // throws NullPointerException; both go to the catch below.
                            String cpm = (String) mRewardVideoAD.getAdExtra().get("price");
                            // A missing or empty price still counts as a load, just without a bid.
                            if (TextUtils.isEmpty(cpm)) {
                                callLoadSuccess();
                                return;
                            }
                            // The string goes to BidPrice unchanged, e.g. "8.0".
                            callLoadBiddingSuccess(new BidPrice(cpm));
                            callLoadSuccess();
                        } catch (Exception e) {
                            callLoadFail(new WMAdapterError(Const.LOAD_ERROR, e.getMessage()));
                        }
                        // Prevents the bidding path from reaching the plain callLoadSuccess below.
                        return;
                    }
                    callLoadSuccess();
                }

                public void onError(int i, String s) {
                    callLoadFail(new WMAdapterError(i, s));
                }
            });
        } catch (Exception e) {
            callLoadFail(new WMAdapterError(Const.LOAD_ERROR, e.getMessage()));
        }

    }

    @Override
    public void destroyAd() {
        try {
            if (mRewardVideoAD != null) {
                mRewardVideoAD.destroy();
                // Clearing makes isReady false and showAd a no-op; if destroy throws, this line is
                // skipped and the ad stays set.
                mRewardVideoAD = null;
            }
        } catch (Exception e) {
        }


    }

    /**
     * Bidding types 0 and 1 report a bid price on load; other types report load success only.
     */
    private boolean isBidding() {
        if (getBiddingType() == 0 || getBiddingType() == 1) {
            return true;
        }
        return false;
    }
}
