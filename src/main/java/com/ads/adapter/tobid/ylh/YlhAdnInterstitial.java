/*
 * Adapts the SDK's UnifiedInterstitialAD to the mediation layer's interstitial adapter. loadAd
 * builds the ad on a pool thread from serverExtra's "placementId". Its listener turns SDK
 * callbacks into the base class's load, bid, show, click and close calls. The single volatile ad
 * field is shared by loading, showing, the readiness check, destroy and bidding notices, and each
 * of these skips its work while the field is null.
 */
package com.ads.adapter.tobid.ylh;

import android.app.Activity;

import com.ads.adapter.Const;
import com.ads.adapter.ThreadUtils;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.custom.WMCustomInterstitialAdapter;
import com.windmill.sdk.models.BidPrice;
import com.pelvirix.cdkj.MyApp;

import java.util.HashMap;
import java.util.Map;

public class YlhAdnInterstitial extends WMCustomInterstitialAdapter {

    /**
     * Written on pool threads in loadAd and destroyAd and read on the UI thread in showAd;
     * volatile makes each write visible across those threads. It is null before a load and after
     * destroy.
     */
    private volatile UnifiedInterstitialAD mUnifiedInterstitialAD = null;
    /**
     * Holds the last eCPM sent as a bid, clamped at 0; it stays 0 when neither bidding mode is
     * active.
     */
    double gdtEcpm = 0;

    @Override
    public void loadAd(final Activity activity, final Map<String, Object> map, final Map<String, Object> serverExtra) {
        ThreadUtils.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    // When this returns true, nothing is loaded and the load fails at once.
                    if(MyApp.Companion.getYlhIntersRequest()){
                        callLoadFail(new WMAdapterError(Const.LOAD_ERROR, "request limited"));
                        return;
                    }
                    final String codeId = (String) serverExtra.get("placementId");
                    UnifiedInterstitialADListener unifiedInterstitialADListener = new UnifiedInterstitialADListener() {
                        @Override
                        public void onADReceive() {
                            // Bidding types 1 and 0 both report a bid before load success, and any
                            // other type goes straight to success. The double is sent as text, so
                            // an eCPM of 350 gives BidPrice("350.0") and a negative one gives
                            // "0.0".
                            if (isClientBidding() || isServerBidding()) {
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
                            callVideoAdShow();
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
                            callVideoAdClosed();
                        }

                        @Override
                        public void onNoAD(AdError adError) {
                            // Uses the SDK's code and message when an error object is given, and
                            // otherwise Const.LOAD_ERROR with "no ad".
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
                            // A render failure is reported as a load failure with
                            // Const.RENDER_FAIL.
                            callLoadFail(new WMAdapterError(Const.RENDER_FAIL, "渲染错误"));
                        }
                    };
                    // The field is assigned before loadAD, so onADReceive can read getECPM from
                    // it.
                    mUnifiedInterstitialAD = new UnifiedInterstitialAD(activity, codeId, unifiedInterstitialADListener);
                    mUnifiedInterstitialAD.loadAD();
                } catch (Exception e) {
                    // Exceptions from construction or loading, such as a ClassCastException when
                    // placementId is not a String, become LOAD_ERROR with the exception's message.
                    callLoadFail(new WMAdapterError(Const.LOAD_ERROR, e.getMessage()));
                }
            }
        });

    }

    @Override
    public void showAd(final Activity activity, HashMap<String, String> showParams, Map<String, Object> extra) {
        // Showing runs on the UI thread and does nothing if no ad has been loaded.
        ThreadUtils.runOnUIThreadByThreadPool(new Runnable() {
            @Override
            public void run() {
                if (null != mUnifiedInterstitialAD) {
                    if (isServerBidding()) {
                        // In server bidding, the ad's own eCPM is set as the bid price just before
                        // it is shown.
                        mUnifiedInterstitialAD.setBidECPM(mUnifiedInterstitialAD.getECPM());
                    }
                    mUnifiedInterstitialAD.show(activity);
                }
            }
        });
    }

    @Override
    public boolean isReady() {
        // Ready only once an ad has been loaded and the SDK still reports it valid.
        return mUnifiedInterstitialAD != null && mUnifiedInterstitialAD.isValid();
    }


    @Override
    public void destroyAd() {
        ThreadUtils.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                if (mUnifiedInterstitialAD != null) {
                    mUnifiedInterstitialAD.destroy();
                    // Clearing the field makes isReady return false and makes showAd and
                    // notifyBiddingResult do nothing afterwards.
                    mUnifiedInterstitialAD = null;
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
        // Prices arrive as decimal strings and are truncated to int, so "12.9" becomes 12. A win
        // sends the deal price and the bidding_ecpm extra, while a loss sends the winning price,
        // loss reason -1 and the winning channel. A parse error or a missing extra is swallowed,
        // so the base class below is still notified.
        try {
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
        }catch (Exception e){}

        // The base class is notified after the SDK notice, whether the ad won or lost.
        super.notifyBiddingResult(isWin, price, extraParams);
    }
}
