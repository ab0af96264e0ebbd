/*
 * Loads and displays splash ads from the SDK for the mediation framework. loadAd requests a splash
 * slot for the placementId with pre-request support, the app logo and a timeout of 3000. It stores
 * the returned ad in mSplashAD, wires its click, show, skip and time-over callbacks, and reports
 * load success or failure, preceded by a bid price when bidding. showAd later places the ad's view
 * into the container passed to showAd. mSplashAD is written only in onSplashAdLoad, and isReady
 * depends on it alone.
 */
package com.ads.adapter.tobid;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.ads.adapter.Const;
import com.ads.adapter.ThreadUtils;
import com.norvabex.sspsdk.IQYNative;
import com.norvabex.sspsdk.IQySplash;
import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.QySdk;
import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.custom.WMCustomSplashAdapter;
import com.windmill.sdk.models.BidPrice;
import com.pelvirix.cdkj.R;

import java.util.Map;

public class SmQiyiCustomerSplash extends WMCustomSplashAdapter {

    /**
     * Package-private; set when a splash ad loads and not reset by destroyAd.
     */
    IQySplash mSplashAD;

    @Override
    public void loadAd(Activity activity, ViewGroup viewGroup, Map<String, Object> map, Map<String, Object> serverExtra) {

        ThreadUtils.runOnThreadPool(() -> {
            try {
                String codeId = (String) serverExtra.get("placementId");
                // Exceptions raised while building or sending this request are caught below and
                // reported as Const.LOAD_ERROR.
                QySdk.getAdClient().createAdNative(activity).loadSplashAd(QyAdSlot.newQySplashAdSlot().supportPreRequest(true).codeId(codeId).splashLogo(R.mipmap.logo).timeout(3000).build(), new IQYNative.SplashAdListener() {
                    public void onTimeout() {
                        // The SDK timeout is reported with the fixed code 101 and message
                        // "timeout".
                        callLoadFail(new WMAdapterError(101, "timeout"));
                    }

                    public void onSplashAdLoad(IQySplash ad) {
                        mSplashAD = ad;
                        mSplashAD.setSplashInteractionListener(new IQySplash.IAdInteractionListener() {
                            public void onAdClick() {
                                callSplashAdClick();
                            }

                            public void onAdShow() {
                                callSplashAdShow();
                            }

                            public void onAdSkip() {
                                // A skip is reported as skipped; only time-over is reported as
                                // closed.
                                callSplashAdSkipped();
                            }

                            public void onAdTimeOver() {
                                // Running out the display time ends the splash through
                                // callSplashAdClosed.
                                callSplashAdClosed();
                            }
                        });
                        if (isBidding()) {
                            try {
                                // A non-String price throws ClassCastException, and null extras
                                // throw NullPointerException; both are reported as
                                // Const.LOAD_ERROR below.
                                String cpm = (String) mSplashAD.getAdExtra().get("price");
                                // An empty or missing price still yields load success, just
                                // without a bid.
                                if (TextUtils.isEmpty(cpm)) {
                                    callLoadSuccess();
                                    return;
                                }
                                // The price string goes to BidPrice as is, e.g. "20" stays "20",
                                // with no clamping.
                                callLoadBiddingSuccess(new BidPrice(cpm));
                                callLoadSuccess();
                            } catch (Exception e) {
                                callLoadFail(new WMAdapterError(Const.LOAD_ERROR, e.getMessage()));
                            }
                            // Stops the bidding path from also reaching the unconditional
                            // callLoadSuccess.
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
        });
    }

    @Override
    public void showAd(final Activity activity, final ViewGroup viewGroup, Map<String, Object> map) {
        ThreadUtils.runOnUIThreadByThreadPool(new Runnable() {
            @Override
            public void run() {
                // Both a loaded ad and a container are required; otherwise showAd does nothing and
                // fires no callback.
                if (mSplashAD != null && viewGroup != null) {
                    // Clearing the container first leaves the splash view as its only child.
                    viewGroup.removeAllViews();
                    viewGroup.addView(mSplashAD.getSplashView());
                }
            }
        });
    }

    /**
     * Bidding types 0 and 1 take the bid-price path on load; other types report load success only.
     */
    final boolean isBidding() {
        return getBiddingType() == 0 || getBiddingType() == 1;
    }

    @Override
    public boolean isReady() {
        // True as soon as any splash ad has loaded, since mSplashAD is never cleared.
        return mSplashAD != null;
    }

    @Override
    public void destroyAd() {
    }

}
