// Stand-in for the ToBid mediation SDK (com.windmill.sdk): not the real SDK; the part all custom ad adapters share: the load callbacks and the bidding type.
package com.windmill.sdk.custom;

import com.windmill.sdk.WindMillAd;
import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.models.BidPrice;

import java.util.Map;

/**
 * A custom adapter is a plug-in: the host calls loadAd (serverExtra: placementId, custom_info),
 * isReady, showAd, notifyBiddingResult and destroyAd; the adapter reports back with the call…
 * methods, which reach the host's WMCustomAdapterListener.
 */
public abstract class WMCustomAdapter {

    private WMCustomAdapterListener listener;

    /** The host's ear for the call… methods. */
    public void setCustomAdapterListener(WMCustomAdapterListener listener) {
        this.listener = listener;
    }

    protected WMCustomAdapterListener listener() {
        return listener;
    }

    public abstract boolean isReady();

    public abstract void destroyAd();

    /**
     * How this network takes part in the auction: 0 server bidding, 1 client bidding, any other
     * value waterfall. The stand-in reads windmill.biddingType (see WindMillAd).
     */
    public int getBiddingType() {
        return WindMillAd.biddingType();
    }

    /**
     * The host tells the auction's result: whether this network won, the price and extra
     * details (e.g. bidding_ecpm, bidding_channel). Adapters pass it on to their network.
     */
    public void notifyBiddingResult(boolean isWin, String price, Map<String, Object> extraParams) {
    }

    protected void callLoadSuccess() {
        if (listener != null) listener.onLoadSuccess();
    }

    protected void callLoadBiddingSuccess(BidPrice price) {
        if (listener != null) listener.onLoadBiddingSuccess(price);
    }

    protected void callLoadFail(WMAdapterError error) {
        if (listener != null) listener.onLoadFail(error);
    }
}
