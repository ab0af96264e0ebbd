// Stand-in for the norvabex SSP ad SDK, top level (com.norvabex.sspsdk): not the real SDK; one stand-in video ad (full-screen or rewarded; settings: see QySdk), played through the
// SDK's VideoPlayer.
package com.norvabex.sspsdk;

import android.app.Activity;
import android.app.Dialog;

import com.windmill.sdk.VideoAdScreen;

import java.util.HashMap;
import java.util.Map;

/**
 * Showing opens a full-screen dialog: the video (muted as the slot asks) with its mute button, a
 * "查看详情" button (click) and a "关闭" button (close; a rewarded video offers it only once the
 * video has ended). The video's start is the show; its end is the video's completion, and for a
 * rewarded video the reward. A failed video closes the dialog with an error and no close.
 */
class QyVideoAd implements IQyFullScreenAd, IQyRewardVideoAd {

    private final QyAdSlot slot;
    private final boolean reward;
    private final Map<String, Object> extra = QySdk.adExtra();
    private IQyFullScreenAd.AdInteractionListener fullScreenListener;
    private IQyRewardVideoAd.IAdInteractionListener rewardListener;
    private Dialog dialog;
    private boolean destroyed;

    QyVideoAd(QyAdSlot slot, boolean reward) {
        this.slot = slot;
        this.reward = reward;
    }

    @Override
    public void setAdInteractionListener(IQyFullScreenAd.AdInteractionListener listener) {
        fullScreenListener = listener;
    }

    @Override
    public void setRewardVideoAdInteractionListener(IQyRewardVideoAd.IAdInteractionListener listener) {
        rewardListener = listener;
    }

    @Override
    public Map<String, Object> getAdExtra() {
        return extra;
    }

    @Override
    public void showAd(Activity activity) {
        show(activity);
    }

    @Override
    public void showRewardVideoAd(Activity activity) {
        show(activity);
    }

    @Override
    public void destroy() {
        destroyed = true;
        if (dialog != null) dialog.dismiss();
    }

    private void show(final Activity activity) {
        QySdk.main().post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                if (QySdk.playError() || activity == null) {
                    error(40005, "视频播放失败");
                } else {
                    open(activity);
                }
            }
        });
    }

    private void open(Activity activity) {
        dialog = VideoAdScreen.show(activity, !reward, slot.mute, QySdk.video(activity), new VideoAdScreen.Events() {
            @Override
            public void onStart() {
                if (reward && rewardListener != null) rewardListener.onAdShow();
                if (!reward && fullScreenListener != null) fullScreenListener.onAdShow();
            }

            @Override
            public void onEnd() {
                if (reward && rewardListener != null) {
                    rewardListener.onVideoComplete();
                    HashMap<String, Object> extras = new HashMap<>();
                    extras.put("codeId", slot.codeId);
                    rewardListener.onRewardVerify(extras);
                }
                if (!reward && fullScreenListener != null) fullScreenListener.onVideoComplete();
            }

            @Override
            public void onError() {
                error(40005, "视频播放失败");
            }

            @Override
            public void onClick() {
                if (reward && rewardListener != null) rewardListener.onAdClick();
                if (!reward && fullScreenListener != null) fullScreenListener.onAdClick();
            }

            @Override
            public void onClose() {
                if (reward && rewardListener != null) rewardListener.onAdClose();
                if (!reward && fullScreenListener != null) fullScreenListener.onAdClose();
            }
        });
    }

    private void error(int code, String message) {
        if (reward && rewardListener != null) rewardListener.onVideoError(code, message);
        if (!reward && fullScreenListener != null) fullScreenListener.onError(code, message);
    }
}
