package com.norvabex.sspsdk.player;

/**
 * Told when the player's volume is changed from its controls; 0 is muted.
 */
interface VolumeChangeListener {

    void onVolumeChanged(float value);
}
