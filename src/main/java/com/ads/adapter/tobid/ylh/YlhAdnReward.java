/*
 * Serves a rewarded slot from one of two SDK formats, chosen on each load by the "adType" integer
 * in serverExtra's "custom_info" JSON. A value of 1 loads a full-screen UnifiedInterstitialAD, and
 * any other value loads a RewardVideoAD. loadType records that choice, and showAd, isReady,
 * destroyAd and notifyBiddingResult each branch on it to use the matching ad field, so they depend
 * on loadAd having run first. Both listeners map SDK callbacks to the base class's load, bid,
 * show, click and close calls. The interstitial path grants the reward as soon as the ad is
 * exposed.
 */
package com.ads.adapter.tobid.ylh;

import android.app.Activity;
import android.text.TextUtils;

import com.ads.adapter.Const;
import com.ads.adapter.ThreadUtils;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.custom.WMCustomRewardAdapter;
import com.windmill.sdk.models.BidPrice;
import com.pelvirix.cdkj.MyApp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class YlhAdnReward extends WMCustomRewardAdapter {
    /**
     * Used only when loadType is not 1; volatile because it is written on pool threads and read on
     * the UI thread.
     */
    private volatile RewardVideoAD mRewardVideoAD = null;
    /**
     * Used only when loadType is 1, with the same cross-thread visibility as the reward field.
     */
    private volatile UnifiedInterstitialAD mUnifiedInterstitialAD = null;
    /**
     * Set only when custom_info is non-empty; otherwise the value from an earlier load, or the
     * initial 0, stays in effect.
     */
    private int loadType = 0;
    private String mCodeId = "";
    /**
     * Holds the last eCPM sent as a bid, clamped at 0.
     */
    double gdtEcpm = 0;

    @Override
    public void loadAd(final Activity activity, final Map<String, Object> mapExtra, final Map<String, Object> serverExtra) {
        ThreadUtils.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    // When this returns true, nothing is loaded and the load fails at once.
                    if(MyApp.Companion.getYlhRewardRequest()){
                        callLoadFail(new WMAdapterError(Const.LOAD_ERROR, "request limited"));
                        return;
                    }
                    mCodeId = (String) serverExtra.get("placementId");  //获取对应的广告Slotid
                    String customInfo = (String) serverExtra.get("custom_info");
                    // optInt returns 0 when "adType" is missing or not a number. So {"adType":1}
                    // selects the interstitial, while {"adType":2} or {} selects reward video.
                    if (!TextUtils.isEmpty(customInfo)) {
                        JSONObject extInfo = new JSONObject(customInfo);
                        loadType = extInfo.optInt("adType");
                    }
                    if (loadType == 1) {
                        loadInters(activity, mCodeId);
                    } else {
                        loadReward(activity, mCodeId);
                    }
                } catch (Exception e) {
                    // Covers a failed cast or malformed JSON; errors inside the loaders are
                    // reported by their own catch blocks.
                    callLoadFail(new WMAdapterError(Const.LOAD_ERROR, e.getMessage()));
                }
            }
        });
    }

    @Override
    public void showAd(final Activity activity, final HashMap<String, String> showParams, Map<String, Object> extra) {
        ThreadUtils.runOnUIThreadByThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    // The branch must match the format loaded; a full-screen ad loaded with
                    // loadFullScreenAD is shown with showFullScreenAD. Exceptions during showing
                    // are swallowed.
                    if (loadType == 1) {
                        if (null != mUnifiedInterstitialAD) {
                            if (isServerBidding()) {
                                // In server bidding, the ad's own eCPM is set as the bid price
                                // just before it is shown.
                                mUnifiedInterstitialAD.setBidECPM(mUnifiedInterstitialAD.getECPM());
                            }
                            mUnifiedInterstitialAD.showFullScreenAD(activity);
                        }
                    } else {
                        if (mRewardVideoAD != null) {
                            mRewardVideoAD.showAD();
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public boolean isReady() {
        try {
            // Readiness is checked on whichever ad loadType selected, and any exception reads as
            // not ready.
            if (loadType == 1) {
                return mUnifiedInterstitialAD != null && mUnifiedInterstitialAD.isValid();
            } else {
                return mRewardVideoAD != null && mRewardVideoAD.isValid();
            }
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Builds and loads a RewardVideoAD for spaceId. Its listener reports the bid and load result,
     * show, reward, click, play completion and close. Errors surface through onError or the catch.
     */
    private void loadReward(final Activity activity, final String spaceId) {
        try {
            RewardVideoADListener rewardVideoADListener = new RewardVideoADListener() {
                @Override
                public void onADLoad() {
                    // Same bid path as the interstitial: types 1 and 0 report a bid first, so an
                    // eCPM of -5 is sent as "0.0" and 120 as "120.0".
                    if (isClientBidding() || isServerBidding()) {
                        gdtEcpm = mRewardVideoAD.getECPM();
                        if (gdtEcpm < 0) {
                            gdtEcpm = 0;
                        }
                        callLoadBiddingSuccess(new BidPrice(gdtEcpm + ""));
                    }
                    callLoadSuccess();
                }

                @Override
                public void onVideoCached() {
                }

                @Override
                public void onADShow() {
                    callVideoAdShow();
                }

                @Override
                public void onADExpose() {

                }

                @Override
                public void onReward(Map<String, Object> map) {
                    // The SDK's reward map is ignored, and the reward is always reported as
                    // granted.
                    callVideoAdReward(true);
                }

                @Override
                public void onADClick() {
                    callVideoAdClick();
                }

                @Override
                public void onVideoComplete() {
                    // Play completion is reported separately from the reward and the close.
                    callVideoAdPlayComplete();
                }

                @Override
                public void onADClose() {
                    callVideoAdClosed();
                }

                @Override
                public void onError(AdError adError) {
                    // Uses the SDK's code and message when present, and otherwise Const.LOAD_ERROR
                    // with "no ad".
                    if (adError != null) {
                        callLoadFail(new WMAdapterError(adError.getErrorCode(), adError.getErrorMsg()));
                    } else {
                        callLoadFail(new WMAdapterError(Const.LOAD_ERROR, "no ad"));
                    }
                }
            };

            // The field is assigned before loadAD so onADLoad can read getECPM from it.
            mRewardVideoAD = new RewardVideoAD(activity, spaceId, rewardVideoADListener, false);
            mRewardVideoAD.loadAD();
        } catch (Exception e) {
            callLoadFail(new WMAdapterError(Const.LOAD_ERROR, e.getMessage()));
        }
    }

    /**
     * Builds and loads a full-screen UnifiedInterstitialAD for spaceId and maps its callbacks onto
     * the reward adapter's events.
     */
    private void loadInters(final Activity activity, final String spaceId) {
        try {
            UnifiedInterstitialADListener unifiedInterstitialADListener = new UnifiedInterstitialADListener() {
                @Override
                public void onADReceive() {
                    if (isClientBidding() || isServerBidding()) {
                        // The same zero-clamped bid as the reward path, read from the interstitial
                        // field.
                        gdtEcpm = mUnifiedInterstitialAD.getECPM();
                        if (gdtEcpm < 0) {
                            gdtEcpm = 0;
                        }
                        callLoadBiddingSuccess(new BidPrice(gdtEcpm + ""));
                    }
                    callLoadSuccess();
                }

                @Override
                public void onADExposure() {
                    // Exposure reports both the show and a granted reward, because this listener
                    // has no separate reward callback.
                    callVideoAdShow();
                    callVideoAdReward(true);
                }

                @Override
                public void onADOpened() {

                }

                @Override
                public void onADClicked() {
                    callVideoAdClick();
                }

                @Override
                public void onADLeftApplication() {

                }

                @Override
                public void onADClosed() {
                    // Close is the last event reported for the full-screen format.
                    callVideoAdClosed();
                }

                @Override
                public void onNoAD(AdError adError) {
                    // Uses the SDK's code and message when present, and otherwise Const.LOAD_ERROR
                    // with "no ad".
                    if (adError != null) {
                        callLoadFail(new WMAdapterError(adError.getErrorCode(), adError.getErrorMsg()));
                    } else {
                        callLoadFail(new WMAdapterError(Const.LOAD_ERROR, "no ad"));
                    }
                }

                @Override
                public void onVideoCached() {

                }

                @Override
                public void onRenderSuccess() {
                }

                @Override
                public void onRenderFail() {
                    // A render failure is reported as a load failure with Const.RENDER_FAIL.
                    callLoadFail(new WMAdapterError(Const.RENDER_FAIL, "渲染错误"));
                }
            };
            mUnifiedInterstitialAD = new UnifiedInterstitialAD(activity, spaceId, unifiedInterstitialADListener);
            // loadFullScreenAD pairs with the showFullScreenAD call in showAd.
            mUnifiedInterstitialAD.loadFullScreenAD();
        } catch (Exception e) {
            callLoadFail(new WMAdapterError(Const.LOAD_ERROR, e.getMessage()));
        }
    }

    @Override
    public void destroyAd() {
        ThreadUtils.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only the field for the current loadType is touched. The interstitial is
                    // destroyed and cleared, while the reward ad is just cleared, which makes
                    // isReady return false.
                    if (loadType == 1) {
                        if (null != mUnifiedInterstitialAD) {
                            mUnifiedInterstitialAD.destroy();
                            mUnifiedInterstitialAD = null;
                        }
                    } else {
                        mRewardVideoAD = null;
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * A bidding type other than 1 or 0 counts as neither mode, so no bid price is reported on
     * load.
     */
    public boolean isClientBidding() {
        return getBiddingType() == 1;// 客户端模式
    }

    public boolean isServerBidding() {
        return getBiddingType() == 0; // s2s模式
    }
    @Override
    public void notifyBiddingResult(boolean isWin, String price, Map<String, Object> extraParams){
        // The base class is notified first, so a parsing error below cannot stop that notice.
        super.notifyBiddingResult(isWin,price,extraParams);
        try {
            // The same win and loss payloads go to whichever format loadType selected. Prices are
            // truncated to int, so "88.6" becomes 88. A missing bidding_ecpm or bidding_channel
            // extra, or a bad number, is swallowed by the catch.
            if (loadType == 1) {
                if (mUnifiedInterstitialAD != null) {
                    if (isWin) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("expectCostPrice", (int) Double.parseDouble(price)); //竞胜方的成交价
                        map.put("highestLossPrice", (int) Double.parseDouble(extraParams.get("bidding_ecpm").toString())); //我方的出价
                        mUnifiedInterstitialAD.sendWinNotification(map);
                    } else {
                        Map map = new HashMap();
                        map.put("winPrice", (int) Double.parseDouble(price)); // 竞胜方的价格
                        map.put("lossReason", -1);
                        map.put("adnId", extraParams.get("bidding_channel"));// 竞胜方ADN
                        mUnifiedInterstitialAD.sendLossNotification(map);
                    }
                }
            } else {
                if (mRewardVideoAD != null) {
                    if (isWin) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("expectCostPrice", (int) Double.parseDouble(price)); //竞胜方的成交价
                        map.put("highestLossPrice", (int) Double.parseDouble(extraParams.get("bidding_ecpm").toString())); //我方的出价
                        mRewardVideoAD.sendWinNotification(map);
                    } else {
                        Map map = new HashMap();
                        map.put("winPrice", (int) Double.parseDouble(price)); // 竞胜方的价格
                        map.put("lossReason", -1);
                        map.put("adnId", extraParams.get("bidding_channel"));// 竞胜方ADN
                        mRewardVideoAD.sendLossNotification(map);
                    }
                }
            }
        }catch (Exception e){}


    }
}
