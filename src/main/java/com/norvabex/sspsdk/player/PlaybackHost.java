package com.norvabex.sspsdk.player;

/**
 * What a PlayerEngine reports its MediaPlayer events to.
 */
interface PlaybackHost {
}
