// Stand-in for the norvabex SSP ad SDK, top level (com.norvabex.sspsdk): not the real SDK; a loaded full-screen video ad.
package com.norvabex.sspsdk;

import android.app.Activity;

import java.util.Map;

public interface IQyFullScreenAd {

    interface AdInteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdClose();

        void onVideoComplete();

        void onError(int code, String message);
    }

    void setAdInteractionListener(AdInteractionListener listener);

    /** Extra data of the ad; "price": the bid price as text, when the ad has one. */
    Map<String, Object> getAdExtra();

    void showAd(Activity activity);

    void destroy();
}
