// Stand-in for the ToBid mediation SDK (com.windmill.sdk): not the real SDK; a splash ad that shows a stand-in ad (settings: see WindMillAd).
package com.windmill.sdk.splash;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.windmill.sdk.WindMillAd;
import com.windmill.sdk.models.AdInfo;

/**
 * loadAdAndShow() fills one ad (adType 2) and draws it into the container, or fails
 * (windmill.fill=false). The ad counts down 3 seconds, then closes; "跳过" closes it at once, a
 * tap elsewhere is a click. On close the view leaves the container unless auto-hide is disabled.
 */
public class WMSplashAd {

    private static final int SECONDS = 3;

    private final Activity activity;
    private final WMSplashAdRequest request;
    private final WMSplashAdListener listener;

    public WMSplashAd(Activity activity, WMSplashAdRequest request, WMSplashAdListener listener) {
        this.activity = activity;
        this.request = request;
        this.listener = listener;
    }

    public void loadAdAndShow(final ViewGroup container) {
        final String placementId = request.getPlacementId();
        WindMillAd.post(new Runnable() {
            @Override
            public void run() {
                // Whether an ad fills is decided locally by WindMillAd.fill() and no ad request is
                // sent, whereas the ToBid SDK asks its ad networks for a splash ad before it calls
                // either load callback.
                if (!WindMillAd.fill()) {
                    if (listener != null) listener.onSplashAdFailToLoad(WindMillAd.noFillError(), placementId);
                    return;
                }
                AdInfo info = WindMillAd.newAdInfo(placementId, 2);
                if (listener != null) listener.onSplashAdSuccessLoad(placementId);
                present(container, info);
            }
        });
    }

    private void present(final ViewGroup container, final AdInfo info) {
        final FrameLayout view = new FrameLayout(activity);
        view.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(activity);
        title.setText("替身开屏广告");
        title.setTextSize(24);
        view.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        final TextView skip = new TextView(activity);
        skip.setPadding(32, 16, 32, 16);
        view.addView(skip, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        final boolean[] closed = new boolean[1];
        final int[] left = {SECONDS};
        final Runnable close = new Runnable() {
            @Override
            public void run() {
                if (closed[0]) return;
                closed[0] = true;
                if (!request.isDisableAutoHideAd()) container.removeView(view);
                if (listener != null) listener.onSplashClosed(info, null);
            }
        };
        final Runnable tick = new Runnable() {
            @Override
            public void run() {
                if (closed[0]) return;
                if (left[0] <= 0) {
                    close.run();
                    return;
                }
                skip.setText("跳过 " + left[0]);
                left[0]--;
                WindMillAd.postDelayed(this, 1000);
            }
        };
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WindMillAd.cancel(tick);
                close.run();
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!closed[0] && listener != null) listener.onSplashAdClicked(info);
            }
        });
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) listener.onSplashAdSuccessPresent(info);
        tick.run();
    }
}
