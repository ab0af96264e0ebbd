/*
 * Runnable that PlayerEngine.setVolume posts to its media handler; it applies one volume to both
 * channels of the engine's MediaPlayer and turns any failure into an engine error with code -1.
 */
package com.norvabex.sspsdk.player;

import com.norvabex.sspsdk.util.SspLog;

class VolumeTask implements Runnable {

    final PlayerEngine player;

    final float volume;

    VolumeTask(PlayerEngine player, float volume) {

        this.player = player;
        this.volume = volume;
    }

    @Override
    public void run() {

        try {
            // Both channels play at the requested level, e.g. 0.3 stays 0.3 and 0 mutes.
            player.mediaPlayer.setVolume(volume, volume);
        } catch (Exception e) {
            SspLog.log("ssp_media", player.playState + ", start: ", e);
            player.onError(player.mediaPlayer, -1, 0);
        }
    }
}
