// Stand-in for the norvabex SSP ad SDK, top level (com.norvabex.sspsdk): not the real SDK; one stand-in video ad (full-screen or rewarded; settings: see QySdk), played through the
// SDK's VideoPlayer.
package com.norvabex.sspsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norvabex.sspsdk.player.PlayerControls;
import com.norvabex.sspsdk.player.VideoPlayer;

import java.util.Collections;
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
        final Dialog d = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog = d;
        final VideoPlayer player = new VideoPlayer(activity);
        PlayerControls controls = new PlayerControls(activity, player, slot.mute);

        final TextView close = new TextView(activity);
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        close.setPadding(32, 16, 32, 16);
        close.setVisibility(reward ? View.GONE : View.VISIBLE);
        controls.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        TextView detail = new TextView(activity);
        detail.setText("查看详情");
        detail.setTextColor(Color.WHITE);
        detail.setBackgroundColor(0xFFFF6A00);
        detail.setGravity(Gravity.CENTER);
        detail.setPadding(32, 24, 32, 24);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        lp.setMargins(48, 0, 48, 96);
        controls.addView(detail, lp);

        final boolean[] state = new boolean[3]; // started, ended, failed
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reward && rewardListener != null) rewardListener.onAdClick();
                if (!reward && fullScreenListener != null) fullScreenListener.onAdClick();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        d.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface di) {
                player.release();
                if (state[2]) return;
                if (reward && rewardListener != null) rewardListener.onAdClose();
                if (!reward && fullScreenListener != null) fullScreenListener.onAdClose();
            }
        });
        player.setStateListener(new VideoPlayer.StateListener() {
            @Override
            public void onStateChanged(int s) {
                if (s == VideoPlayer.STATE_STARTED && !state[0]) {
                    state[0] = true;
                    if (reward && rewardListener != null) rewardListener.onAdShow();
                    if (!reward && fullScreenListener != null) fullScreenListener.onAdShow();
                } else if (s == VideoPlayer.STATE_ENDED && !state[1]) {
                    state[1] = true;
                    close.setVisibility(View.VISIBLE);
                    if (reward && rewardListener != null) {
                        rewardListener.onVideoComplete();
                        HashMap<String, Object> extras = new HashMap<>();
                        extras.put("codeId", slot.codeId);
                        rewardListener.onRewardVerify(extras);
                    }
                    if (!reward && fullScreenListener != null) fullScreenListener.onVideoComplete();
                } else if (s == VideoPlayer.STATE_ERROR && !state[2]) {
                    state[2] = true;
                    d.dismiss();
                    error(40005, "视频播放失败");
                }
            }
        });
        d.setCancelable(false);
        d.setContentView(controls);
        d.show();
        player.play(Collections.singletonList(QySdk.video(activity)), 0);
    }

    private void error(int code, String message) {
        if (reward && rewardListener != null) rewardListener.onVideoError(code, message);
        if (!reward && fullScreenListener != null) fullScreenListener.onError(code, message);
    }
}
