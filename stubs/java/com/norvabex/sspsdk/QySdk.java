// Stand-in for the norvabex SSP ad SDK, top level (com.norvabex.sspsdk): not the real SDK; its entry; delivers stand-in ads.
package com.norvabex.sspsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * init() starts the SDK with an app id; getAdClient().createAdNative() loads its ads. A load
 * before init() (or with no app id) fails with code 40001.
 *
 * Settings (Java system properties, read when loading or showing):
 *   qysdk.fill=false         every load fails: onError(qysdk.errorCode, "无广告")
 *   qysdk.errorCode=<int>    that code (default 40004)
 *   qysdk.price=<text>       the ad's bid price, getAdExtra().get("price") (default "1500";
 *                            empty: the ad has no price)
 *   qysdk.playError=true     showing a video ad fails (onVideoError / onError, code 40005)
 *   qysdk.timeout=true       a splash load times out: onTimeout after the slot's timeout
 *   qysdk.video=<uri>        the video of the video ads, played through the SDK's VideoPlayer
 *                            (default: a silent 3-second clip written to the cache folder)
 * Callbacks arrive on the main thread.
 */
public class QySdk {

    private static final QySdk CLIENT = new QySdk();
    private static volatile QySdkConfig config;
    private static Handler mainHandler;

    private QySdk() {
    }

    public static void init(Context context, QySdkConfig sdkConfig) {
        config = sdkConfig;
    }

    public static QySdk getAdClient() {
        return CLIENT;
    }

    public IQYNative createAdNative(Context context) {
        return new QyNative(context);
    }

    static boolean started() {
        QySdkConfig c = config;
        return c != null && c.appId != null && !c.appId.isEmpty();
    }

    static boolean fill() {
        return !"false".equals(System.getProperty("qysdk.fill"));
    }

    static int errorCode() {
        return Integer.parseInt(System.getProperty("qysdk.errorCode", "40004"));
    }

    static boolean playError() {
        return "true".equals(System.getProperty("qysdk.playError"));
    }

    static boolean splashTimeout() {
        return "true".equals(System.getProperty("qysdk.timeout"));
    }

    /** getAdExtra() of a new ad: "price" when qysdk.price is not empty. */
    static Map<String, Object> adExtra() {
        Map<String, Object> extra = new HashMap<>();
        String price = System.getProperty("qysdk.price", "1500");
        if (!price.isEmpty()) extra.put("price", price);
        return extra;
    }

    static synchronized Handler main() {
        if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        return mainHandler;
    }

    /** The video address of qysdk.video, or the stand-in's silent 3-second clip. */
    static String video(Context context) {
        String video = System.getProperty("qysdk.video");
        if (video != null && !video.isEmpty()) return video;
        return com.windmill.sdk.WindMillAd.silentClip(context);
    }
}
