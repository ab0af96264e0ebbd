/*
 * Serves full-screen interstitial ads from the SDK through the mediation framework. loadAd
 * requests a full-screen ad for the placementId, stores the returned ad in fullScreenAd, wires its
 * interaction callbacks to framework calls, and reports load success, preceded by a bid price when
 * bidding. showAd, isReady and destroyAd all act on that one field and do nothing, or report not
 * ready, while it is null. Failures from the request itself, the SDK's error callback and price
 * reading all end in callLoadFail.
 */
package com.ads.adapter.tobid;

import android.app.Activity;
import android.text.TextUtils;

import com.ads.adapter.Const;
import com.ads.adapter.ThreadUtils;
import com.norvabex.sspsdk.IQYNative;
import com.norvabex.sspsdk.IQyFullScreenAd;
import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.QySdk;
import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.custom.WMCustomInterstitialAdapter;
import com.windmill.sdk.models.BidPrice;

import java.util.HashMap;
import java.util.Map;

public class SmQiyiCustomerInters extends WMCustomInterstitialAdapter {
    /**
     * Set only in onFullScreenAdLoad and never reset here, so after the first successful load
     * isReady stays true.
     */
    private IQyFullScreenAd fullScreenAd;

    public void loadAd(final Activity activity, Map<String, Object> map, final Map<String, Object> serverExtra) {
        ThreadUtils.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                String codeId = (String) serverExtra.get("placementId");
                try {
                    // Any exception while building or sending the request, such as from
                    // QySdk.getAdClient(), is caught below and reported as Const.LOAD_ERROR; the
                    // ad is requested unmuted.
                    QySdk.getAdClient().createAdNative(activity).loadFullScreenAd(QyAdSlot.newQyAdSlot()
                            .codeId(codeId).isMute(false).build(), new IQYNative.FullScreenAdListener() {

                        @Override
                        public void onFullScreenAdLoad(IQyFullScreenAd ad) {
                            // The field is stored before the listener and price are handled, so a
                            // later price failure still leaves isReady true.
                            fullScreenAd = ad;
                            fullScreenAd.setAdInteractionListener(new IQyFullScreenAd.AdInteractionListener() {
                                @Override
                                public void onAdShow() {
                                    callVideoAdShow();
                                }

                                @Override
                                public void onAdClick() {
                                    callVideoAdClick();
                                }

                                @Override
                                public void onError(int i, String s) {
                                    // Errors raised after loading, during interaction, are
                                    // reported through callLoadFail as well.
                                    callLoadFail(new WMAdapterError(i, s));
                                }

                                @Override
                                public void onAdClose() {
                                    callVideoAdClosed();
                                }

                                @Override
                                public void onVideoComplete() {
                                    callVideoAdPlayComplete();
                                }
                            });
                            if (isBidding()) {
                                try {
                                    // A price that is not a String throws ClassCastException, and
                                    // a null extras map throws NullPointerException; both are
                                    // caught below.
                                    String cpm = (String) fullScreenAd.getAdExtra().get("price");
                                    // A missing or empty price still counts as a load, just
                                    // without a bid.
                                    if (TextUtils.isEmpty(cpm)) {
                                        callLoadSuccess();
                                        return;
                                    }
                                    // The string goes to BidPrice unchanged, e.g. "12.5"; no
                                    // negative clamp is applied, unlike in OctopusRewardLoader.
                                    callLoadBiddingSuccess(new BidPrice(cpm));
                                    callLoadSuccess();
                                } catch (Exception e) {
                                    callLoadFail(new WMAdapterError(Const.LOAD_ERROR, e.getMessage()));
                                }

                                // Keeps the bidding path from falling through to the second
                                // callLoadSuccess below.
                                return;
                            }
                            callLoadSuccess();
                        }

                        @Override
                        public void onError(int i, String s) {
                            callLoadFail(new WMAdapterError(i, s));
                        }
                    });
                } catch (Exception e) {
                    callLoadFail(new WMAdapterError(Const.LOAD_ERROR, e.getMessage()));
                }
            }
        });
    }

    @Override
    public void showAd(final Activity activity, HashMap<String, String> extras, Map<String, Object> serverExtra) {
        // If no ad has loaded yet, nothing is shown and no callback fires.
        ThreadUtils.runOnUIThreadByThreadPool(() -> {
            if (fullScreenAd != null) {
                fullScreenAd.showAd(activity);
            }
        });
    }

    @Override
    public boolean isReady() {
        return fullScreenAd != null;
    }

    @Override
    public void destroyAd() {
        // Exceptions from destroy are swallowed, and the field is left set.
        try {
            if (fullScreenAd != null) {
                fullScreenAd.destroy();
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
