// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): not the real SDK; loads stand-in express feed ads.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

/**
 * Settings (Java system properties, read when loading):
 *   baidu.fill=false   the load finds no ad: onNoAd (code 3040)
 * Otherwise onNativeLoad with one ExpressResponse. On the main thread.
 */
public class BaiduNativeManager {

    public interface ExpressAdListener {
        void onNativeLoad(java.util.List<ExpressResponse> list);

        void onNativeFail(int code, String message, ExpressResponse response);

        void onNoAd(int code, String message, ExpressResponse response);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();
    }

    private final Context context;

    public BaiduNativeManager(Context context, String adPlaceId) {
        this.context = context;
    }

    public void loadExpressAd(RequestParameters parameters, final ExpressAdListener listener) {
        final boolean fill = !"false".equals(System.getProperty("baidu.fill"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (fill) {
                    listener.onNativeLoad(Collections.singletonList(new ExpressResponse(context)));
                } else {
                    listener.onNoAd(3040, "无广告返回", null);
                }
            }
        });
    }
}
