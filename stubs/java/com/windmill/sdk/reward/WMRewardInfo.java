// Stand-in for the ToBid mediation SDK (com.windmill.sdk): not the real SDK; whether a rewarded video's reward is granted.
package com.windmill.sdk.reward;

public class WMRewardInfo {

    private final boolean reward;

    public WMRewardInfo(boolean reward) {
        this.reward = reward;
    }

    public boolean isReward() {
        return reward;
    }
}
