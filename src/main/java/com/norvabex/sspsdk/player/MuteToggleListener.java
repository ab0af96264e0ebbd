/*
 * Reacts to a volume change by marking the controls muted exactly when the value is 0, applying
 * the value to both channels of the player, and switching the mute icon to match.
 */
package com.norvabex.sspsdk.player;

import com.norvabex.sspsdk.R;

class MuteToggleListener implements VolumeChangeListener {

    final PlayerControls controls;

    MuteToggleListener(PlayerControls controls) {

        this.controls = controls;
    }

    @Override
    public void onVolumeChanged(float value) {

        controls.muted = value == 0;
        ((VideoPlayer) controls.player).setVolume(value, value);
        controls.muteIcon.setImageResource(
                controls.muted
                        ? R.drawable.qy_ic_player_mute
                        : R.drawable.qy_ic_player_unmute);
    }
}
