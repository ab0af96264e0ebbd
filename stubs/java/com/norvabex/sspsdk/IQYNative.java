// Stand-in for the norvabex SSP ad SDK, top level (com.norvabex.sspsdk): not the real SDK; loads its ads.
package com.norvabex.sspsdk;

public interface IQYNative {

    interface FullScreenAdListener {
        void onFullScreenAdLoad(IQyFullScreenAd ad);

        void onError(int code, String message);
    }

    interface RewardVideoAdListener {
        void onRewardVideoAdLoad(IQyRewardVideoAd ad);

        void onError(int code, String message);
    }

    interface SplashAdListener {
        void onSplashAdLoad(IQySplash ad);

        void onTimeout();

        void onError(int code, String message);
    }

    void loadFullScreenAd(QyAdSlot slot, FullScreenAdListener listener);

    void loadRewardVideoAd(QyAdSlot slot, RewardVideoAdListener listener);

    void loadSplashAd(QyAdSlot slot, SplashAdListener listener);
}
