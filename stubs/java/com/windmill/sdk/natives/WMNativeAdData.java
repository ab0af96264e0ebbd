// Stand-in for the ToBid mediation SDK (com.windmill.sdk): not the real SDK; one stand-in native or draw ad (settings: see WindMillAd).
package com.windmill.sdk.natives;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.windmill.sdk.WindMillAd;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * An express ad (windmill.express=true) draws itself in render(); any other is drawn by the
 * app's WMNativeAdRender in connectAdToView. The ad is exposed when its view is attached to a
 * window, clicked when its view (or a clickable child) is tapped. A download ad
 * (windmill.download=true, interactionType 1) tells its download listener idle when connected;
 * the first tap downloads (active, then finished after 300 ms), the next tap installs.
 */
public class WMNativeAdData {

    public interface NativeAdInteractionListener {
        void onADExposed(AdInfo adInfo);

        void onADClicked(AdInfo adInfo);

        void onADRenderSuccess(AdInfo adInfo, View view, float width, float height);

        void onADError(AdInfo adInfo, WindMillError error);
    }

    public interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }

    public interface AppDownloadListener {
        void onIdle();

        void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

        void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName);

        void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);

        void onDownloadFinished(long totalBytes, String fileName, String appName);

        void onInstalled(String fileName, String appName);
    }

    private static final String APP_NAME = "替身应用";
    private static final String FILE_NAME = "standin_app.apk";
    private static final long TOTAL_BYTES = 1L << 20;

    private final Context context;
    private final AdInfo adInfo;
    private final boolean express;
    private final boolean download;
    private final String image;
    private final float width;
    private final float height;
    private NativeAdInteractionListener interactionListener;
    private AppDownloadListener downloadListener;
    private View expressAdView;
    private boolean exposed;
    /** 0 not downloaded, 1 downloading, 2 downloaded, 3 installed. */
    private int downloadStage;

    WMNativeAdData(Context context, AdInfo adInfo, Map<String, Object> options) {
        this.context = context;
        this.adInfo = adInfo;
        this.express = WindMillAd.express();
        this.download = WindMillAd.download();
        this.image = WindMillAd.image();
        this.width = size(options, "ad_key_width");
        this.height = size(options, "ad_key_height");
    }

    private static float size(Map<String, Object> options, String key) {
        Object value = options == null ? null : options.get(key);
        return value instanceof Number ? ((Number) value).floatValue() : -1f;
    }

    public boolean isExpressAd() {
        return express;
    }

    /** 1 for an app-download ad, 0 for a landing page. */
    public int getInteractionType() {
        return download ? 1 : 0;
    }

    public String getTitle() {
        return "替身广告";
    }

    public String getDesc() {
        return "这是 ToBid 替身 SDK 投放的一条广告";
    }

    public List<String> getImageUrlList() {
        return image.isEmpty() ? Collections.<String>emptyList() : new ArrayList<>(Collections.singletonList(image));
    }

    /** The action button's text. */
    public String getCTAText() {
        return download ? "立即下载" : "查看详情";
    }

    public void setInteractionListener(NativeAdInteractionListener listener) {
        interactionListener = listener;
    }

    public void setDislikeInteractionCallback(Activity activity, DislikeInteractionCallback callback) {
        // The stand-in's ads have no dislike menu, so the callback is never told anything.
    }

    public void setDownloadListener(AppDownloadListener listener) {
        downloadListener = listener;
    }

    /** Express ads: builds the ad's own view (title, description, action) and reports it rendered. */
    public void render() {
        if (!express) {
            if (interactionListener != null) {
                interactionListener.onADError(adInfo, new WindMillError(300003, "非模板广告不能自渲染"));
            }
            return;
        }
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setBackgroundColor(Color.WHITE);
        view.setPadding(24, 24, 24, 24);
        TextView title = new TextView(context);
        title.setText(getTitle());
        title.setTypeface(Typeface.DEFAULT_BOLD);
        view.addView(title);
        TextView desc = new TextView(context);
        desc.setText(getDesc());
        view.addView(desc);
        TextView action = new TextView(context);
        action.setText(getCTAText());
        action.setTextColor(0xFF2D7FF9);
        view.addView(action);
        expressAdView = view;
        wire(view);
        if (interactionListener != null) interactionListener.onADRenderSuccess(adInfo, view, width, height);
        if (download && downloadListener != null) downloadListener.onIdle();
    }

    /** The view render() built; null before it, and always for an ad that is not express. */
    public View getExpressAdView() {
        return expressAdView;
    }

    /** Draws the ad with the app's render into the container (which it empties first). */
    public void connectAdToView(Activity activity, WMNativeAdContainer container, WMNativeAdRender render) {
        View view = render.createView(activity != null ? activity : context);
        render.renderAdView(view, this);
        container.removeAllViews();
        container.addView(view);
        wire(container);
        if (download && downloadListener != null) downloadListener.onIdle();
    }

    private void wire(View root) {
        root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!exposed) {
                    exposed = true;
                    if (interactionListener != null) interactionListener.onADExposed(adInfo);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClicked();
            }
        };
        root.setOnClickListener(click);
        setOnClickables(root, click);
    }

    private static void setOnClickables(View view, View.OnClickListener click) {
        if (!(view instanceof ViewGroup)) return;
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.isClickable()) child.setOnClickListener(click);
            setOnClickables(child, click);
        }
    }

    private void onClicked() {
        if (interactionListener != null) interactionListener.onADClicked(adInfo);
        if (!download || downloadListener == null) return;
        if (downloadStage == 0) {
            downloadStage = 1;
            downloadListener.onDownloadActive(TOTAL_BYTES, TOTAL_BYTES / 2, FILE_NAME, APP_NAME);
            WindMillAd.postDelayed(new Runnable() {
                @Override
                public void run() {
                    downloadStage = 2;
                    if (downloadListener != null) downloadListener.onDownloadFinished(TOTAL_BYTES, FILE_NAME, APP_NAME);
                }
            }, 300);
        } else if (downloadStage == 2) {
            downloadStage = 3;
            downloadListener.onInstalled(FILE_NAME, APP_NAME);
        }
    }
}
