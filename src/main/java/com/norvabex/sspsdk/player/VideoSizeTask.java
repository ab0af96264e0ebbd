package com.norvabex.sspsdk.player;

import android.view.ViewGroup;

/**
 * Fits a video of the reported size into the player's view, keeping its aspect ratio (black bars
 * on the other side), and applies the size to the video surface on the main thread.
 */
class VideoSizeTask implements Runnable {

    final VideoPlayerHost host;
    final int videoWidth;
    final int videoHeight;

    VideoSizeTask(VideoPlayerHost host, int videoWidth, int videoHeight) {
        this.host = host;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    @Override
    public void run() {
        final VideoPlayer player = host.player;
        int viewWidth = player.getWidth();
        int viewHeight = player.getHeight();
        // Nothing to fit before the view is laid out or while the size is unknown.
        if (videoWidth <= 0 || videoHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        final int width;
        final int height;
        // Compare the aspect ratios without division: the wider one fills the view's width.
        if ((long) videoWidth * viewHeight > (long) viewWidth * videoHeight) {
            width = viewWidth;
            height = (int) ((long) viewWidth * videoHeight / videoWidth);
        } else {
            height = viewHeight;
            width = (int) ((long) viewHeight * videoWidth / videoHeight);
        }
        player.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams lp = player.surfaceView.getLayoutParams();
                lp.width = width;
                lp.height = height;
                player.surfaceView.setLayoutParams(lp);
            }
        });
    }
}
