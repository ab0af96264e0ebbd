// Stand-in for the Octopus ad SDK (com.octopus.ad): not the real SDK; a rewarded video that delivers a stand-in ad.
package com.octopus.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Settings (Java system properties, read when loading):
 *   octopus.fill=false         the load fails: onRewardVideoAdFailedToLoad(octopus.errorCode)
 *   octopus.errorCode=<int>    that code (default 20001)
 *   octopus.price=<number>     the ad's price, getPrice() (default 12.5; may be negative)
 * Loaded: onRewardVideoAdLoaded, onRewardVideoCached(true). show() of a loaded ad:
 * onRewardVideoAdShown, onRewardVideoAdComplete, onRewarded, then onRewardVideoAdClosed (the
 * stand-in's video ends and closes by itself); the ad is then used up. All on the main thread.
 * Win and loss notices go to the log, tag "Octopus".
 */
public class RewardVideoAd {

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private final RewardVideoAdListener listener;
    private String userId;
    private double price;
    private boolean loaded;

    public RewardVideoAd(Context context, String adUnitId, RewardVideoAdListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    /** The viewer's id. */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** Whether the ad's landing page opens in the system browser. */
    public void openAdInNativeBrowser(boolean nativeBrowser) {
    }

    public void loadAd() {
        final boolean fill = !"false".equals(System.getProperty("octopus.fill"));
        final int errorCode = Integer.parseInt(System.getProperty("octopus.errorCode", "20001"));
        final double p = Double.parseDouble(System.getProperty("octopus.price", "12.5"));
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!fill) {
                    listener.onRewardVideoAdFailedToLoad(errorCode);
                    return;
                }
                price = p;
                loaded = true;
                listener.onRewardVideoAdLoaded();
                listener.onRewardVideoCached(true);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public double getPrice() {
        return price;
    }

    public void show(Activity activity) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!loaded) return;
                loaded = false;
                listener.onRewardVideoAdShown();
                listener.onRewardVideoAdComplete();
                listener.onRewarded(new RewardItem("reward", 1));
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRewardVideoAdClosed();
                    }
                });
            }
        });
    }

    public void sendWinNotice(int price) {
        Log.i("Octopus", adUnitId + " win price=" + price);
    }

    public void sendLossNotice(int price, String reason, String winner) {
        Log.i("Octopus", adUnitId + " loss price=" + price + " reason=" + reason + " winner=" + winner);
    }
}
