package com.norvabex.sspsdk.player;

/**
 * The PlaybackHost of a VideoPlayer's engine: the engine moves its events onto this player.
 */
class VideoPlayerHost implements PlaybackHost {

    final VideoPlayer player;

    VideoPlayerHost(VideoPlayer player) {
        this.player = player;
    }
}
