// Stand-in for the Octopus ad SDK (com.octopus.ad): not the real SDK; the reward a rewarded video grants.
package com.octopus.ad;

public class RewardItem {

    private final String type;
    private final int amount;

    public RewardItem(String type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    @Override
    public String toString() {
        return amount + " " + type;
    }
}
