// Stand-in for the norvabex SSP ad SDK, top level (com.norvabex.sspsdk): not the real SDK; one stand-in splash ad (settings: see QySdk).
package com.norvabex.sspsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Map;

/**
 * The splash view: a title, the slot's logo at its foot and a "跳过 N" countdown of 3 seconds
 * that starts when the view is attached to a window (the show). Skip ends it early (onAdSkip),
 * the countdown's end is onAdTimeOver, a tap elsewhere is a click.
 */
class QySplashAd implements IQySplash {

    private static final int SECONDS = 3;

    private final Context context;
    private final QyAdSlot slot;
    private final Map<String, Object> extra = QySdk.adExtra();
    private IAdInteractionListener listener;
    private View splashView;

    QySplashAd(Context context, QyAdSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    @Override
    public void setSplashInteractionListener(IAdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public Map<String, Object> getAdExtra() {
        return extra;
    }

    @Override
    public View getSplashView() {
        if (splashView == null) splashView = build();
        return splashView;
    }

    private View build() {
        FrameLayout view = new FrameLayout(context);
        view.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(context);
        title.setText("替身开屏广告");
        title.setTextSize(24);
        view.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        if (slot.splashLogo != 0) {
            ImageView logo = new ImageView(context);
            logo.setImageResource(slot.splashLogo);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            lp.bottomMargin = 48;
            view.addView(logo, lp);
        }
        final TextView skip = new TextView(context);
        skip.setPadding(32, 16, 32, 16);
        view.addView(skip, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        final boolean[] ended = new boolean[1];
        final int[] left = {SECONDS};
        final Runnable tick = new Runnable() {
            @Override
            public void run() {
                if (ended[0]) return;
                if (left[0] <= 0) {
                    ended[0] = true;
                    if (listener != null) listener.onAdTimeOver();
                    return;
                }
                skip.setText("跳过 " + left[0]);
                left[0]--;
                QySdk.main().postDelayed(this, 1000);
            }
        };
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ended[0]) return;
                ended[0] = true;
                QySdk.main().removeCallbacks(tick);
                if (listener != null) listener.onAdSkip();
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ended[0] && listener != null) listener.onAdClick();
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            private boolean shown;

            @Override
            public void onViewAttachedToWindow(View v) {
                if (shown) return;
                shown = true;
                if (listener != null) listener.onAdShow();
                tick.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }
}
