// Stand-in for the norvabex SSP ad SDK, top level (com.norvabex.sspsdk): not the real SDK; a loaded splash ad.
package com.norvabex.sspsdk;

import android.view.View;

import java.util.Map;

public interface IQySplash {

    interface IAdInteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdSkip();

        /** The countdown ran out. */
        void onAdTimeOver();
    }

    void setSplashInteractionListener(IAdInteractionListener listener);

    /** Extra data of the ad; "price": the bid price as text, when the ad has one. */
    Map<String, Object> getAdExtra();

    /** The ad's view, for the app to put into its container. */
    View getSplashView();
}
