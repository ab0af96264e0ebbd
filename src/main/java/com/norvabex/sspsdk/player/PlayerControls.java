/*
 * Wraps a VideoPlayer in a frame with a 32 dp icon over its top-left corner, 12 dp in from each
 * edge. The icon's clicks and the constructor both send a volume to one MuteToggleListener made
 * for this frame: 0 for muted, 1 for full.
 */
package com.norvabex.sspsdk.player;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A video player with its mute button in the top-left corner. Tapping the button switches
 * between muted and full volume.
 */
public class PlayerControls extends FrameLayout {

    boolean muted;
    final View player;
    final ImageView muteIcon;
    private final VolumeChangeListener volumeListener;

    public PlayerControls(Context context, VideoPlayer player, boolean muted) {
        super(context);
        this.player = player;
        addView(player, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        muteIcon = new ImageView(context);
        int size = dp(32);
        LayoutParams lp = new LayoutParams(size, size, Gravity.TOP | Gravity.START);
        lp.setMargins(dp(12), dp(12), 0, 0);
        addView(muteIcon, lp);
        volumeListener = new MuteToggleListener(this);
        muteIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for the opposite of the muted field: 1 when it is set, 0 when it is not.
                volumeListener.onVolumeChanged(PlayerControls.this.muted ? 1f : 0f);
            }
        });
        // Applies the starting state from the constructor's argument, not from the field.
        volumeListener.onVolumeChanged(muted ? 0f : 1f);
    }

    private int dp(int value) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 12 dp at density 2.625 is
        // 31.5, which gives 32 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
