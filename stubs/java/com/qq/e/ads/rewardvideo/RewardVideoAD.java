// Stand-in for the GDT (优量汇) ad SDK (com.qq.e): not the real SDK; a rewarded video that delivers a stand-in ad.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings (Java system properties, read when loading):
 *   gdt.fill=false   the load fails: onError (code 5004)
 *   gdt.ecpm=<int>   the ad's eCPM in cents, getECPM() (default 1000; may be negative)
 * Loaded: onADLoad, onVideoCached. showAD() of a valid ad: onADShow, onADExpose,
 * onVideoComplete, onReward, then onADClose (the stand-in's video ends and closes by itself); the
 * ad is then used up. showAD() of an ad that is not valid: onError (code 5002). All on the main
 * thread. Win and loss notices go to the log, tag "GDT".
 */
public class RewardVideoAD {

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String posId;
    private final RewardVideoADListener listener;
    private int ecpm = -1;
    private boolean valid;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        final boolean fill = !"false".equals(System.getProperty("gdt.fill"));
        final int price = Integer.parseInt(System.getProperty("gdt.ecpm", "1000"));
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!fill) {
                    listener.onError(new AdError(5004, "没有广告"));
                    return;
                }
                ecpm = price;
                valid = true;
                listener.onADLoad();
                listener.onVideoCached();
            }
        });
    }

    public int getECPM() {
        return ecpm;
    }

    public boolean isValid() {
        return valid;
    }

    public void showAD() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!valid) {
                    listener.onError(new AdError(5002, "广告未加载或已展示"));
                    return;
                }
                valid = false;
                listener.onADShow();
                listener.onADExpose();
                listener.onVideoComplete();
                Map<String, Object> reward = new HashMap<>();
                reward.put("transId", posId + "_" + System.currentTimeMillis());
                listener.onReward(reward);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onADClose();
                    }
                });
            }
        });
    }

    public void sendWinNotification(Map<String, Object> map) {
        Log.i("GDT", posId + " win " + map);
    }

    public void sendLossNotification(Map<String, Object> map) {
        Log.i("GDT", posId + " loss " + map);
    }

    public void sendLossNotification(int price, int reason, String adnId) {
        Log.i("GDT", posId + " loss price=" + price + " reason=" + reason + " adnId=" + adnId);
    }
}
