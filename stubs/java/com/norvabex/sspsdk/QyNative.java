// Stand-in for the norvabex SSP ad SDK, top level (com.norvabex.sspsdk): not the real SDK; its ad loader (settings: see QySdk).
package com.norvabex.sspsdk;

import android.content.Context;

class QyNative implements IQYNative {

    private final Context context;

    QyNative(Context context) {
        this.context = context;
    }

    @Override
    public void loadFullScreenAd(final QyAdSlot slot, final FullScreenAdListener listener) {
        QySdk.main().post(new Runnable() {
            @Override
            public void run() {
                if (!QySdk.started()) {
                    listener.onError(40001, "SDK未初始化");
                } else if (!QySdk.fill()) {
                    listener.onError(QySdk.errorCode(), "无广告");
                } else {
                    listener.onFullScreenAdLoad(new QyVideoAd(slot, false));
                }
            }
        });
    }

    @Override
    public void loadRewardVideoAd(final QyAdSlot slot, final RewardVideoAdListener listener) {
        QySdk.main().post(new Runnable() {
            @Override
            public void run() {
                if (!QySdk.started()) {
                    listener.onError(40001, "SDK未初始化");
                } else if (!QySdk.fill()) {
                    listener.onError(QySdk.errorCode(), "无广告");
                } else {
                    listener.onRewardVideoAdLoad(new QyVideoAd(slot, true));
                }
            }
        });
    }

    @Override
    public void loadSplashAd(final QyAdSlot slot, final SplashAdListener listener) {
        if (QySdk.started() && QySdk.fill() && QySdk.splashTimeout()) {
            QySdk.main().postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onTimeout();
                }
            }, slot.timeout);
            return;
        }
        QySdk.main().post(new Runnable() {
            @Override
            public void run() {
                if (!QySdk.started()) {
                    listener.onError(40001, "SDK未初始化");
                } else if (!QySdk.fill()) {
                    listener.onError(QySdk.errorCode(), "无广告");
                } else {
                    listener.onSplashAdLoad(new QySplashAd(context, slot));
                }
            }
        });
    }
}
