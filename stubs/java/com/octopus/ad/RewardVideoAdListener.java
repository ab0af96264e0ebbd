// Stand-in for the Octopus ad SDK (com.octopus.ad): not the real SDK; what a rewarded video tells its listener.
package com.octopus.ad;

public interface RewardVideoAdListener {

    void onRewardVideoAdLoaded();

    void onRewardVideoCached(boolean cached);

    void onRewardVideoAdFailedToLoad(int errorCode);

    void onRewardVideoAdShown();

    void onRewardVideoAdClicked();

    void onRewardVideoAdComplete();

    void onRewarded(RewardItem item);

    void onRewardVideoAdClosed();
}
