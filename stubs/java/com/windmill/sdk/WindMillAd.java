// Stand-in for the ToBid mediation SDK (com.windmill.sdk): not the real SDK; delivers a stand-in ad.
package com.windmill.sdk;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.windmill.sdk.models.AdInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The mediation SDK's entry: its custom maps, and the settings of the whole stand-in.
 * sharedAds() needs no start call.
 *
 * Settings: Java system properties, read at the moment they are needed (so a test can
 * System.setProperty / clearProperty between steps). Defaults give the working path: every load
 * is filled, every show plays to its end and rewards.
 *   windmill.fill=false         every load fails with a no-fill load error
 *   windmill.errorCode=<int>    the code of that load error (default 300001)
 *   windmill.playError=true     show() of a reward or interstitial ad ends in a play error
 *   windmill.ecpm=<cents>       the ad's eCPM, a whole number of cents (default 1234)
 *   windmill.network=<name>     the ad's network name (default sigmob; e.g. gdt, kuaishou)
 *   windmill.reward=false       the rewarded video's reward is refused (WMRewardInfo.isReward())
 *   windmill.express=true       native and draw ads are express ads (render() builds their view)
 *   windmill.download=true      native and draw ads are app-download ads (interactionType 1)
 *   windmill.image=<url>        the image of native and draw ads (default none)
 *   windmill.video=<uri>        the video of reward and interstitial ads, played through the
 *                               project's VideoPlayer (default: a silent 3-second clip that the
 *                               stand-in writes to the cache folder)
 *   windmill.biddingType=<int>  what custom adapters get from getBiddingType(): 0 server bidding,
 *                               1 client bidding (default), 2 waterfall
 * AdInfo.adType: 1 rewarded video, 2 splash, 4 interstitial, 5 native/draw, 7 banner.
 * Callbacks of the app-facing ads arrive on the main thread.
 */
public class WindMillAd {

    private static final WindMillAd INSTANCE = new WindMillAd();
    private static final AtomicInteger LOADS = new AtomicInteger();
    private static Handler mainHandler;

    private final Map<String, String> customMap = new HashMap<>();
    private final Map<String, Map<String, String>> placementCustomMaps = new HashMap<>();

    private WindMillAd() {
    }

    public static WindMillAd sharedAds() {
        return INSTANCE;
    }

    /** Custom data sent with every placement's requests; replaces the earlier map. */
    public synchronized void initCustomMap(Map<String, String> map) {
        customMap.clear();
        if (map != null) customMap.putAll(map);
    }

    /** Custom data of one placement; replaces that placement's earlier map. */
    public synchronized void initPlacementCustomMap(String placementId, Map<String, String> map) {
        placementCustomMaps.put(placementId, map == null ? new HashMap<String, String>() : new HashMap<>(map));
    }

    /** The map of initCustomMap (a copy). */
    public synchronized Map<String, String> getCustomMap() {
        return new HashMap<>(customMap);
    }

    /** The map of initPlacementCustomMap for that placement (a copy), null when none was set. */
    public synchronized Map<String, String> getPlacementCustomMap(String placementId) {
        Map<String, String> map = placementCustomMaps.get(placementId);
        return map == null ? null : new HashMap<>(map);
    }

    // ---- settings and helpers of the stand-in's ads ----

    public static boolean fill() {
        return !"false".equals(System.getProperty("windmill.fill"));
    }

    public static boolean playError() {
        return "true".equals(System.getProperty("windmill.playError"));
    }

    public static boolean rewardValid() {
        return !"false".equals(System.getProperty("windmill.reward"));
    }

    public static boolean express() {
        return "true".equals(System.getProperty("windmill.express"));
    }

    public static boolean download() {
        return "true".equals(System.getProperty("windmill.download"));
    }

    public static String image() {
        return System.getProperty("windmill.image", "");
    }

    public static int biddingType() {
        return Integer.parseInt(System.getProperty("windmill.biddingType", "1"));
    }

    /** The no-fill error of windmill.fill=false. */
    public static WindMillError noFillError() {
        return new WindMillError(Integer.parseInt(System.getProperty("windmill.errorCode", "300001")), "无广告填充");
    }

    /** The error of windmill.playError=true. */
    public static WindMillError playErrorOf() {
        return new WindMillError(300002, "广告播放出错");
    }

    /** A delivered ad's info: eCPM and network from the settings, a fresh load id. */
    public static AdInfo newAdInfo(String placementId, int adType) {
        String network = System.getProperty("windmill.network", "sigmob");
        return new AdInfo(placementId, adType, System.getProperty("windmill.ecpm", "1234"), network,
                network + "_" + placementId, "load_" + LOADS.incrementAndGet());
    }

    /** Runs the task later on the main thread. */
    public static synchronized void post(Runnable task) {
        if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(task);
    }

    public static synchronized void postDelayed(Runnable task, long delayMs) {
        if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.postDelayed(task, delayMs);
    }

    public static synchronized void cancel(Runnable task) {
        if (mainHandler != null) mainHandler.removeCallbacks(task);
    }

    /** The video address of windmill.video, or the stand-in's silent 3-second clip. */
    public static String video(Context context) {
        String video = System.getProperty("windmill.video");
        if (video != null && !video.isEmpty()) return video;
        return silentClip(context);
    }

    /** The stand-in ads' silent 3-second clip, written once to the cache folder. */
    public static String silentClip(Context context) {
        File clip = new File(context.getCacheDir(), "standin_ad.wav");
        if (!clip.exists()) {
            // 3 s of 8 kHz, 8-bit mono silence (sample value 128) in a plain WAV file.
            int rate = 8000;
            int samples = rate * 3;
            ByteBuffer b = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
            b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples)
                    .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                    .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate)
                    .putShort((short) 1).putShort((short) 8)
                    .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
            while (b.hasRemaining()) b.put((byte) 128);
            try (FileOutputStream out = new FileOutputStream(clip)) {
                out.write(b.array());
            } catch (IOException e) {
                clip.delete();
            }
        }
        return Uri.fromFile(clip).toString();
    }
}
