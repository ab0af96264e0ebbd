// Stand-in for the ToBid mediation SDK (com.windmill.sdk): not the real SDK; the full-screen screen of
// its stand-in reward and interstitial ads (and of the Qy stand-in's video ads), playing their video through the
// project's VideoPlayer.
package com.windmill.sdk;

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

/**
 * A full-screen dialog: the video with its mute button, a "查看详情" button (click) and a "关闭"
 * button (close; for a rewarded video only once the video has ended). Back does not close it.
 */
public final class VideoAdScreen {

    /** What the screen tells its ad, on the main thread. */
    public interface Events {
        /** The video started (once). */
        void onStart();

        /** The video played to its end (once). */
        void onEnd();

        /** The video failed; the screen is gone, no close follows. */
        void onError();

        void onClick();

        /** The viewer closed the screen. */
        void onClose();
    }

    private VideoAdScreen() {
    }

    public static Dialog show(Activity activity, final boolean closableAtOnce, boolean mute, String video,
                              final Events events) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        final VideoPlayer player = new VideoPlayer(activity);
        PlayerControls controls = new PlayerControls(activity, player, mute);

        final TextView close = new TextView(activity);
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        close.setPadding(32, 16, 32, 16);
        close.setVisibility(closableAtOnce ? View.VISIBLE : View.GONE);
        controls.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        TextView detail = new TextView(activity);
        detail.setText("查看详情");
        detail.setTextColor(Color.WHITE);
        detail.setBackgroundColor(0xFF2D7FF9);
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
                events.onClick();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                player.release();
                if (!state[2]) events.onClose();
            }
        });
        player.setStateListener(new VideoPlayer.StateListener() {
            @Override
            public void onStateChanged(int s) {
                if (s == VideoPlayer.STATE_STARTED && !state[0]) {
                    state[0] = true;
                    events.onStart();
                } else if (s == VideoPlayer.STATE_ENDED && !state[1]) {
                    state[1] = true;
                    close.setVisibility(View.VISIBLE);
                    events.onEnd();
                } else if (s == VideoPlayer.STATE_ERROR && !state[2]) {
                    state[2] = true;
                    dialog.dismiss();
                    events.onError();
                }
            }
        });
        dialog.setCancelable(false);
        dialog.setContentView(controls);
        dialog.show();
        player.play(Collections.singletonList(video), 0);
        return dialog;
    }
}
