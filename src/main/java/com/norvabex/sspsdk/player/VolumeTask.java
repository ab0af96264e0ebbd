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
            // Any nonzero volume plays at full level and only 0 mutes, e.g. 0.3 becomes 1.
            float value = volume != 0 ? 1 : 0;
            player.mediaPlayer.setVolume(value, value);
        } catch (Exception e) {
            SspLog.log("ssp_media", player.playState + ", start: ", e);
            player.onError(player.mediaPlayer, -1, 0);
        }
    }
}
