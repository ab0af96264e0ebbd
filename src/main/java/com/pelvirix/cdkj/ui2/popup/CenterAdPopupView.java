/*
 * A centered XPopup dialog that can show a native ad at the top of its layout. Subclasses opt in
 * by overriding needAd; onCreate then finds the ad container and onShow requests an ad from
 * NativeSigMobUtils each time the popup appears. The ad is placed into that container when
 * rendering succeeds.
 */
package com.pelvirix.cdkj.ui2.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.pelvirix.cdkj.MyApp;
import com.pelvirix.cdkj.R;
import com.pelvirix.cdkj.advert.OnInteractionAdListener;
import com.pelvirix.cdkj.advert.tobid.NativeSigMobUtils;

/**
 * 广告
 */
public class CenterAdPopupView extends CenterPopupView {
    /**
     * Set only in onCreate when needAd returns true, so it stays null by default and onShow then
     * skips the ad request.
     */
    protected FrameLayout nativeAdView;

    public CenterAdPopupView(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        try {
            // The popup's layout must contain advert_container; if not, findViewById returns null,
            // setBackgroundColor throws, and the catch leaves the popup without an ad.
            if (needAd()) {
                nativeAdView = findViewById(R.id.advert_container);
                nativeAdView.setBackgroundColor(Color.WHITE);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected Activity getActivity() {
        try {
            return MyApp.Companion.getCurActivity();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onShow() {
        super.onShow();
        try {
            if (getActivity() != null && nativeAdView != null) {
                // A new request is made on every show, and the popup passes the fixed value 150 to
                // it. INVISIBLE hides a failed ad but keeps the container's space in the layout.
                NativeSigMobUtils.Companion.getInstance().loadExpressAd(getActivity(), 150, new OnInteractionAdListener() {
                    @Override
                    public void onError() {
                        nativeAdView.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onRenderSuccess(View view) {
                        if (view != null) {
                            // Clearing first keeps repeated shows from stacking several ad views
                            // in the container.
                            nativeAdView.removeAllViews();
                            nativeAdView.addView(view);
                            nativeAdView.setVisibility(View.VISIBLE);
                        } else {
                            nativeAdView.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected int getMaxWidth() {
        return XPopupUtils.getScreenWidth(getContext());
    }

    protected boolean needAd() {
        return false;
    }
}
