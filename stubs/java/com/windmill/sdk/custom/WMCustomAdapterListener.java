// Stand-in for the ToBid mediation SDK (com.windmill.sdk): not the real SDK; what the mediation (the host) hears from a custom adapter's call… methods.
package com.windmill.sdk.custom;

import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.models.BidPrice;

/**
 * Every method has an empty default, so a host overrides only what it listens to. Told on the
 * thread the adapter calls from.
 */
public interface WMCustomAdapterListener {

    default void onInitSuccess() {
    }

    default void onInitFail(int code, String message) {
    }

    default void onLoadSuccess() {
    }

    default void onLoadBiddingSuccess(BidPrice price) {
    }

    default void onLoadFail(WMAdapterError error) {
    }

    default void onAdShow() {
    }

    default void onAdClick() {
    }

    default void onAdClosed() {
    }

    default void onAdPlayComplete() {
    }

    default void onAdReward(boolean valid) {
    }

    default void onAdSkipped() {
    }
}
