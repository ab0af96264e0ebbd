// Stand-in for the norvabex SSP ad SDK, top level (com.norvabex.sspsdk): not the real SDK; a loaded rewarded video ad.
package com.norvabex.sspsdk;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public interface IQyRewardVideoAd {

    interface IAdInteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError(int code, String message);

        void onRewardVerify(HashMap<String, Object> extras);

        /** The viewer asked for one more ad; the stand-in never offers it. */
        void onAdNextShow();
    }

    void setRewardVideoAdInteractionListener(IAdInteractionListener listener);

    /** Extra data of the ad; "price": the bid price as text, when the ad has one. */
    Map<String, Object> getAdExtra();

    void showRewardVideoAd(Activity activity);

    void destroy();
}
