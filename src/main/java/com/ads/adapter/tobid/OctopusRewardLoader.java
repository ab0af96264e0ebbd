/*
 * Adapts a reward-video SDK ad to the mediation framework's custom reward adapter. loadAd builds a
 * RewardVideoAd for the server-supplied placementId and relays each SDK callback (load, fail,
 * show, click, reward, complete, close) to the matching framework call. The single mRewardVideoAd
 * field is shared by every method: showAd, isReady and notifyBiddingResult null-check it, so calls
 * made before the load Runnable runs do nothing or report not ready. In bidding mode the loaded
 * ad's price is reported as the bid before load success, and the framework's later win or loss
 * result is forwarded back to the SDK.
 */
package com.ads.adapter.tobid;

import android.app.Activity;
import android.text.TextUtils;

import com.octopus.ad.RewardItem;
import com.octopus.ad.RewardVideoAd;
import com.octopus.ad.RewardVideoAdListener;
import com.octopus.ad.utils.ThreadUtils;
import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.custom.WMCustomRewardAdapter;
import com.windmill.sdk.models.BidPrice;
import com.pelvirix.cdkj.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class OctopusRewardLoader extends WMCustomRewardAdapter {
    /**
     * Assigned only inside the load Runnable; each loadAd replaces it with a new ad object, so
     * show, readiness and bid notices always refer to the latest request.
     */
    private RewardVideoAd mRewardVideoAd;

    @Override
    public void loadAd(final Activity activity, Map<String, Object> info, final Map<String, Object> serverExtra) {
        ThreadUtils.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                // The cast means a missing placementId key yields a null codeId, which is handed
                // to the SDK as is.
                String codeId = (String) serverExtra.get("placementId");
                mRewardVideoAd = new RewardVideoAd(activity, codeId, new RewardVideoAdListener() {
                    @Override
                    public void onRewarded(RewardItem rewardItem) {
                        // The reward is reported as verified on every onRewarded call; the
                        // RewardItem contents are not inspected.
                        callVideoAdReward(true);
                    }

                    @Override
                    public void onRewardVideoAdClosed() {
                        callVideoAdClosed();
                    }

                    @Override
                    public void onRewardVideoAdShown() {
                        callVideoAdShow();
                    }

                    @Override
                    public void onRewardVideoAdFailedToLoad(int errorCode) {
                        // The SDK supplies only an int, so it serves as both code and message,
                        // e.g. code 3 becomes WMAdapterError(3, "3").
                        callLoadFail(new WMAdapterError(errorCode,String.valueOf(errorCode)));
                    }

                    @Override
                    public void onRewardVideoAdLoaded() {
                        if (isBidding()){
                            // The field is safe to read here because the constructor assignment
                            // finished before loadAd() started the request.
                            double cpm = mRewardVideoAd.getPrice();
                            // Negative prices are clamped to zero: -1.0 becomes 0, reported as
                            // "0.0"; 12.5 is reported as "12.5".
                            if (cpm < 0) {
                                cpm = 0;
                            }
                            // The bid price is reported first and load success second, in that
                            // order.
                            callLoadBiddingSuccess(new BidPrice(cpm+ ""));
                            callLoadSuccess();
                        } else {
                            callLoadSuccess();
                        }
                    }

                    @Override
                    public void onRewardVideoAdClicked() {
                        callVideoAdClick();
                    }

                    @Override
                    public void onRewardVideoAdComplete() {
                        callVideoAdPlayComplete();
                    }

                    @Override
                    public void onRewardVideoCached(boolean b) {
                    }
                });
                // The user id is attached only when non-empty, so an empty id leaves the SDK's own
                // default in place.
                if (!TextUtils.isEmpty(AppUtils.INSTANCE.getUserId())) {
                    mRewardVideoAd.setUserId(AppUtils.INSTANCE.getUserId());
                }
                // Both options are set before loadAd() so they apply to this request.
                mRewardVideoAd.openAdInNativeBrowser(true);
                mRewardVideoAd.loadAd();
            }
        });

    }

    /**
     * Posted through com.ads.adapter.ThreadUtils, not the SDK's ThreadUtils used by loadAd; if no
     * ad exists yet, nothing is shown and no callback fires.
     */
    public void showAd(final Activity activity, HashMap<String, String> hashMap, Map<String, Object> map) {
        com.ads.adapter.ThreadUtils.runOnUIThreadByThreadPool(() -> {
            if (mRewardVideoAd != null) {
                mRewardVideoAd.show(activity);
            }
        });

    }

    @Override
    public boolean isReady() {
        // Needs both an ad object and the SDK's own isLoaded flag, so a constructed but unfinished
        // request still reports not ready.
        return mRewardVideoAd != null && mRewardVideoAd.isLoaded();
    }

    @Override
    public void destroyAd() {
    }

    /**
     * Bidding types 0 and 1 take the bid-price path on load; any other type goes straight to
     * callLoadSuccess.
     */
    private boolean isBidding() {
        if (getBiddingType() == 0 || getBiddingType() == 1) {
            return true;
        }
        return false;
    }

    /**
     * The framework's handling runs first. A win sends a notice with 0; a loss truncates the price
     * to int, e.g. "35.8" becomes 35, and passes the codes "1002" and "OTHER" unchanged.
     */
    public void notifyBiddingResult(boolean isBiddingWin, String price, Map<String, Object> winInfo) {
        super.notifyBiddingResult(isBiddingWin, price, winInfo);
        if (mRewardVideoAd != null) {
            if (isBiddingWin) {
                mRewardVideoAd.sendWinNotice(0);
            } else {
                mRewardVideoAd.sendLossNotice((int) Double.parseDouble(price), "1002", "OTHER");
            }
        }

    }
}
