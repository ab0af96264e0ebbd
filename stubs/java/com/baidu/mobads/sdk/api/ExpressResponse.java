// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): not the real SDK; one stand-in express (self-drawn) feed ad.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * render() builds the ad's view (title, description) and tells onAdRenderSuccess; the ad is
 * exposed when the view is attached to a window, clicked when it is tapped.
 */
public class ExpressResponse {

    public interface ExpressInteractionListener {
        void onAdClick();

        void onAdExposed();

        void onAdRenderSuccess(View view, float width, float height);

        void onAdRenderFail(View view, String reason, int code);

        void onAdUnionClick();
    }

    private final Context context;
    private ExpressInteractionListener listener;
    private View expressAdView;

    ExpressResponse(Context context) {
        this.context = context;
    }

    public void setInteractionListener(ExpressInteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setBackgroundColor(Color.WHITE);
        view.setPadding(24, 24, 24, 24);
        TextView title = new TextView(context);
        title.setText("替身百度信息流广告");
        title.setTypeface(Typeface.DEFAULT_BOLD);
        view.addView(title);
        TextView desc = new TextView(context);
        desc.setText("这是百度替身 SDK 投放的一条广告");
        view.addView(desc);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onAdClick();
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            private boolean exposed;

            @Override
            public void onViewAttachedToWindow(View v) {
                if (exposed) return;
                exposed = true;
                if (listener != null) listener.onAdExposed();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        expressAdView = view;
        if (listener != null) listener.onAdRenderSuccess(view, -1f, -2f);
    }

    /** The view render() built; null before it. */
    public View getExpressAdView() {
        return expressAdView;
    }
}
