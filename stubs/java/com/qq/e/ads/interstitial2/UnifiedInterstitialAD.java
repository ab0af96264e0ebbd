// Stand-in for the GDT (优量汇) ad SDK (com.qq.e): not the real SDK; an interstitial that delivers a stand-in ad.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.qq.e.comm.util.AdError;

import java.util.Map;

/**
 * Settings (Java system properties, read when loading):
 *   gdt.fill=false        the load fails: onNoAD (code 5004)
 *   gdt.renderFail=true   the load fails in rendering: onRenderFail
 *   gdt.ecpm=<int>        the ad's eCPM in cents, getECPM() (default 1000; may be negative)
 * Loaded: onADReceive, onVideoCached, onRenderSuccess. show / showFullScreenAD of a valid ad:
 * onADOpened, onADExposure, then onADClosed (the stand-in's ad closes by itself); the ad is then
 * used up (isValid false). All on the main thread. The bid price and the win and loss notices go
 * to the log, tag "GDT".
 */
public class UnifiedInterstitialAD {

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private int ecpm = -1;
    private boolean valid;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        load();
    }

    public void loadFullScreenAD() {
        load();
    }

    private void load() {
        final boolean fill = !"false".equals(System.getProperty("gdt.fill"));
        final boolean renderFail = "true".equals(System.getProperty("gdt.renderFail"));
        final int price = Integer.parseInt(System.getProperty("gdt.ecpm", "1000"));
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!fill) {
                    listener.onNoAD(new AdError(5004, "没有广告"));
                } else if (renderFail) {
                    listener.onRenderFail();
                } else {
                    ecpm = price;
                    valid = true;
                    listener.onADReceive();
                    listener.onVideoCached();
                    listener.onRenderSuccess();
                }
            }
        });
    }

    public int getECPM() {
        return ecpm;
    }

    /** The price the mediation settled on, sent back before showing. */
    public void setBidECPM(int price) {
        Log.i("GDT", posId + " bid eCPM " + price);
    }

    public String getAdNetWorkName() {
        return "gdt";
    }

    public boolean isValid() {
        return valid;
    }

    public void show(Activity activity) {
        showNow();
    }

    public void showFullScreenAD(Activity activity) {
        showNow();
    }

    private void showNow() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!valid) return;
                valid = false;
                listener.onADOpened();
                listener.onADExposure();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onADClosed();
                    }
                });
            }
        });
    }

    public void destroy() {
        valid = false;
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
