/*
 * Wraps an Android MediaPlayer so that each command (data source, prepare, start, pause, seek,
 * volume, surface, reset, stop, release) is posted to a handler on the media looper and runs there
 * in post order. Each MediaPlayer listener hands its work to the callback executor, where it
 * updates and notifies the VideoPlayer reached through the VideoPlayerHost callback. A second
 * handler enforces a prepare timeout: setDataSource arms it, and preparation, buffering end,
 * reset, stop and release cancel it. If it fires, the engine reports error -110, which becomes a
 * timeout failure, and failed commands report error -1 through the same onError path.
 */
package com.norvabex.sspsdk.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;

import com.norvabex.sspsdk.config.SdkConfig;
import com.norvabex.sspsdk.constant.AdEventType;
import com.norvabex.sspsdk.event.tracking.EventTracker;
import com.norvabex.sspsdk.thread.AppExecutors;
import com.norvabex.sspsdk.util.AppContext;
import com.norvabex.sspsdk.util.SspLog;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

class PlayerEngine
        implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnVideoSizeChangedListener {

    /**
     * Created on the media thread by initPlayer and set to null by release; most posted commands
     * check it for null, while the two position queries read it from the caller's thread.
     */
    MediaPlayer mediaPlayer;
    /**
     * Set only by setDataSource and otherwise read just to tag log lines; the state that the
     * listeners change lives on the VideoPlayer.
     */
    int playState = 0;
    private static final int HANDLE_MESSAGE_PREPARED_TIMEOUT = 110;
    /** Prepare timeout in milliseconds. */
    private static int prepareTimeoutMs = 20000;
    /**
     * When this is null, each listener skips its callback work, and onError still reports the
     * error as handled.
     */
    private PlaybackHost callback;
    private final Handler mediaHandler;
    /**
     * Set when the timeout fires so that a late onPrepared is dropped; setDataSource clears it
     * before arming the next timeout.
     */
    private final AtomicBoolean timedOut = new AtomicBoolean(false);
    /**
     * Runs on the looper from AppExecutors.mainLooper(), apart from the media handler; on the
     * timeout message it marks timedOut and reports error -110, which onError maps to a timeout
     * failure.
     */
    private final Handler timeoutHandler = new Handler(AppExecutors.mainLooper()) {
        public void handleMessage(Message msg) {
            if (msg.what == HANDLE_MESSAGE_PREPARED_TIMEOUT) {
                timedOut.set(true);
                onError(mediaPlayer, -110, 0);
            }
        }
    };

    /**
     * initPlayer only posts the creation of the MediaPlayer, so commands issued right after
     * construction queue behind it on the same handler and find the player built.
     */
    PlayerEngine(PlaybackHost callback) {
        this.callback = callback;
        mediaHandler = new Handler(AppExecutors.mediaLooper());
        initPlayer();
    }

    /**
     * Shared by reset, stop and release so that a pending timeout cannot raise an error after
     * playback was reset or ended.
     */
    private void cancelTimeout() {
        if (timeoutHandler.hasMessages(HANDLE_MESSAGE_PREPARED_TIMEOUT)) {
            timeoutHandler.removeMessages(HANDLE_MESSAGE_PREPARED_TIMEOUT);
        }
    }

    void release() {
        cancelTimeout();
        // Clears the surface before releasing, then drops the reference so later posted commands
        // that check for null do nothing; a failure here is only logged.
        mediaHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mediaPlayer.setSurface(null);
                    mediaPlayer.release();
                } catch (Exception e) {
                    SspLog.log("ssp_media", playState + ", release: ", e);
                }
                mediaPlayer = null;
            }
        });
    }

    /**
     * The timeout is cancelled first, and a failed reset is reported through onError with code -1.
     */
    void reset() {
        cancelTimeout();
        mediaHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mediaPlayer != null) mediaPlayer.reset();
                } catch (Exception e) {
                    SspLog.log("ssp_media", playState + ", reset: ", e);
                    onError(mediaPlayer, -1, 0);
                }
            }
        });
    }

    void start() {
        mediaHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mediaPlayer != null) mediaPlayer.start();
                } catch (Exception e) {
                    SspLog.log("ssp_media", playState + ", start: ", e);
                    onError(mediaPlayer, -1, 0);
                }
            }
        });
    }

    /**
     * Cancels the timeout first; a stop failure is only logged, not reported.
     */
    void stop() {
        cancelTimeout();
        mediaHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mediaPlayer.stop();
                } catch (Exception e) {
                    SspLog.log("ssp_media", playState + ", stop: ", e);
                }
            }
        });
    }

    // Media listener
    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        if (callback == null) {
            return;
        }
        // Only refreshes the monitor, on the callback executor.
        AppExecutors.callbackExecutor().execute(new Runnable() {
            @Override
            public void run() {
                VideoPlayerHost host = (VideoPlayerHost) callback;
                host.player.monitor.refresh();
            }
        });
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (callback == null) {
            return;
        }
        // Emits two notifications in turn: state 8, then 9 when loopCount is above 0, or
        // STATE_ENDED otherwise; for example loopCount 2 yields 8 then 9, and loopCount 0 yields 8
        // then STATE_ENDED.
        AppExecutors.callbackExecutor().execute(new Runnable() {
            @Override
            public void run() {
                VideoPlayerHost host = (VideoPlayerHost) callback;
                host.player.playState = 8;
                host.player.notifyState(host.player.playState);
                host.player.monitor.refresh();
                if (host.player.loopCount > 0) {
                    host.player.playState = 9;
                } else {
                    host.player.playState = VideoPlayer.STATE_ENDED;
                }
                host.player.notifyState(host.player.playState);
            }
        });
    }

    /**
     * Always returns true, which tells MediaPlayer the error was handled so it does not go on to
     * call onCompletion; the real handling runs later on the callback executor. Called both by
     * MediaPlayer and directly by this engine, with -1 for failed commands and -110 for the
     * prepare timeout.
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, final int what, final int extra) {
        if (callback == null) {
            return true;
        }
        AppExecutors.callbackExecutor().execute(new Runnable() {
            @Override
            public void run() {
                VideoPlayerHost host = (VideoPlayerHost) callback;
                SspLog.log("ssp_player", host.player.monitor.refresh()
                        + ", onError ——> STATE_ERROR ———— what：" + what + ", extra: " + extra, null);
                // An error with -38 in either field is logged above and then dropped, with no
                // state change or tracking.
                if (what == -38 || extra == -38) {
                    return;
                }
                // Only -110 maps to the timeout failure; every other code, including -1, is
                // tracked as an HTTP error.
                AdEventType errorType = AdEventType.AD_EVENT_FAILURE_HTTP_ERROR;
                if (what == -110) {
                    errorType = AdEventType.AD_EVENT_FAILURE_TIMEOUT;
                }
                // Resetting comes before the fallback check, so it happens whether or not a retry
                // follows.
                if (host.player.engine != null) {
                    host.player.engine.reset();
                }
                // When tryFallback accepts the failure, the player retries and no error state or
                // event is recorded.
                if (host.player.engine != null && VideoPlayer.tryFallback(host.player, host.player.ad, errorType)) {
                    host.player.retry();
                    return;
                }
                host.player.playState = VideoPlayer.STATE_ERROR;
                // The tracked event carries what under pec and extra under pem; a timeout, for
                // instance, sends pec -110 and pem 0.
                HashMap<String, String> errorMap = new HashMap<>();
                errorMap.put("pec", String.valueOf(what));
                errorMap.put("pem", String.valueOf(extra));
                EventTracker.getInstance().track(host.player.monitor, errorType, errorMap);
                host.player.notifyState(host.player.playState);
            }
        });
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, final int what, int extra) {
        if (callback != null) {
            // State changes happen on the callback executor, while the timeout handling below runs
            // at once on the thread that delivered the info.
            AppExecutors.callbackExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    VideoPlayerHost host = (VideoPlayerHost) callback;
                    host.player.monitor.refresh();
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        host.player.playState = 4;
                        host.player.notifyState(host.player.playState);
                        host.player.monitor.refresh();
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        // Buffering that starts from state 5 or 7 moves to 7, and from any other
                        // state moves to 6, so buffering end can send 6 back to 4 and 7 back to 5.
                        if (host.player.playState == 5
                                || host.player.playState == 7) {
                            host.player.playState = 7;
                            host.player.monitor.refresh();
                        } else {
                            host.player.playState = 6;
                            host.player.monitor.refresh();
                        }

                        host.player.notifyState(host.player.playState);
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        // Only states 6 and 7 change here; a buffering end in any other state
                        // leaves the state as it is and notifies nothing.
                        if (host.player.playState == 6) {
                            host.player.playState = 4;
                            host.player.notifyState(host.player.playState);
                            host.player.monitor.refresh();
                        }
                        if (host.player.playState == 7) {
                            host.player.playState = 5;
                            host.player.notifyState(host.player.playState);
                            host.player.monitor.refresh();
                        }
                    } else if (what == MediaPlayer.MEDIA_INFO_NOT_SEEKABLE) {
                        host.player.monitor.refresh();
                    } else {
                        host.player.monitor.refresh();
                    }
                }
            });
        }
        // Buffering start arms the timeout, buffering end cancels it.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) { // 701
            // A stall that lasts prepareTimeoutMs without a buffering end therefore ends in the
            // same -110 timeout error as a slow prepare.
            timeoutHandler.sendEmptyMessageDelayed(HANDLE_MESSAGE_PREPARED_TIMEOUT, prepareTimeoutMs);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) { // 702
            timeoutHandler.removeMessages(HANDLE_MESSAGE_PREPARED_TIMEOUT);
        }
        return false;
    }

    /**
     * Values of 0 or below are ignored, so setPrepareTimeoutMs(5000) sets five seconds for every
     * engine, while setPrepareTimeoutMs(0) keeps the previous value.
     */
    void setPrepareTimeoutMs(int timeoutMs) {
        if (timeoutMs > 0) {
            prepareTimeoutMs = timeoutMs;
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, final int width, final int height) {
        if (callback == null) {
            return;
        }
        // The size listener, if set, gets the new size first; then a VideoSizeTask for the same
        // size is handed to the work executor.
        AppExecutors.callbackExecutor().execute(new Runnable() {
            @Override
            public void run() {
                VideoPlayerHost host = (VideoPlayerHost) callback;
                if (host.player.sizeListener != null) {
                    host.player.sizeListener.onSizeChanged(width, height);
                }
                AppExecutors.workExecutor().execute(new VideoSizeTask(host, width, height));
                host.player.monitor.refresh();
            }
        });
    }

    /**
     * Registers this engine for all six listener types; every new player also uses the music audio
     * stream and keeps the screen on while playing.
     */
    private void initPlayer() {
        mediaHandler.post(new Runnable() {
            @Override
            public void run() {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setScreenOnWhilePlaying(true);
                mediaPlayer.setOnPreparedListener(PlayerEngine.this);
                mediaPlayer.setOnCompletionListener(PlayerEngine.this);
                mediaPlayer.setOnBufferingUpdateListener(PlayerEngine.this);
                mediaPlayer.setOnErrorListener(PlayerEngine.this);
                mediaPlayer.setOnInfoListener(PlayerEngine.this);
                mediaPlayer.setOnVideoSizeChangedListener(PlayerEngine.this);
            }
        });
    }

    /**
     * Unlike the commands, this runs on the calling thread; a missing player or a thrown exception
     * both yield 0.
     */
    int getDuration() {
        try {
            if (mediaPlayer != null) {
                return mediaPlayer.getDuration();
            }
        } catch (Exception e) {
            SspLog.log("ssp_media", playState + ", getDuration: ", e);
        }

        return 0;
    }

    void pause() {
        mediaHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mediaPlayer != null) mediaPlayer.pause();
                } catch (Exception e) {
                    SspLog.log("ssp_media", playState + ", start: ", e);
                    onError(mediaPlayer, -1, 0);
                }
            }
        });
    }

    /**
     * Runs prepareAsync without arming the timeout, whereas setDataSource both prepares and arms
     * it.
     */
    public void prepare() {
        mediaHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mediaPlayer != null) mediaPlayer.prepareAsync();
                } catch (Exception e) {
                    SspLog.log("ssp_media", playState + ", prepareAsync: ", e);
                    onError(mediaPlayer, -1, 0);
                }
            }
        });
    }

    /**
     * Drops the event if the timeout already fired, since the error path has then taken over;
     * otherwise it cancels the timeout before reporting.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        if (callback == null) {
            return;
        }
        if (timedOut.get()) return;
        timeoutHandler.removeMessages(HANDLE_MESSAGE_PREPARED_TIMEOUT);
        AppExecutors.callbackExecutor().execute(new Runnable() {
            @Override
            public void run() {
                VideoPlayerHost host = (VideoPlayerHost) callback;
                host.player.prepared.set(true);
                host.player.monitor.refresh();
                // In state 5 the player only records that preparation finished; otherwise it is
                // notified of state 2 and, if a start was requested, of STATE_STARTED right after.
                // For example, state 0 with startRequested true notifies 2 and then STATE_STARTED.
                if (host.player.playState != 5) {
                    host.player.playState = 2;
                    host.player.notifyState(host.player.playState);
                    if (host.player.startRequested.get()) {
                        host.player.playState = VideoPlayer.STATE_STARTED;
                        host.player.notifyState(host.player.playState);
                    }
                }
            }
        });
    }

    /**
     * Same pattern as getDuration: 0 when the player is missing or the call throws.
     */
    int getCurrentPosition() {
        try {
            if (mediaPlayer != null) {
                return mediaPlayer.getCurrentPosition();
            }
        } catch (Exception e) {
            SspLog.log("ssp_media", playState + ", getCurrentPosition: ", e);
        }

        return 0;
    }

    /**
     * A failed surface change is only logged, not reported as an error.
     */
    void setSurface(final Surface surface) {

        mediaHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mediaPlayer != null) mediaPlayer.setSurface(surface);
                } catch (Exception e) {
                    SspLog.log("ssp_media", playState + ", start: ", e);
                }
            }
        });
    }

    /**
     * The given state is stored at once on the caller's thread, before the posted work runs.
     */
    void setDataSource(final int state, final String data) {

        playState = state;
        SspLog.log("ssp_player", state + ", data: " + data, null);
        mediaHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mediaPlayer != null) {
                        // The request carries a User-Agent built from the SDK's user agent plus a
                        // player tag and the SDK version.
                        HashMap<String, String> headers = new HashMap<>();
                        headers.put("User-Agent", SdkConfig.getInstance().getUserAgent()
                                + ";QYPlayer/Android/" + SdkConfig.getInstance().getVersion());
                        mediaPlayer.setDataSource(AppContext.getContext(), Uri.parse(data), headers);
                        mediaPlayer.prepareAsync();
                        // Arm the prepare timeout.
                        timedOut.set(false);
                        // Any earlier timeout message is removed first, so only this prepare's
                        // deadline stays queued.
                        timeoutHandler.removeMessages(HANDLE_MESSAGE_PREPARED_TIMEOUT);
                        timeoutHandler.sendEmptyMessageDelayed(HANDLE_MESSAGE_PREPARED_TIMEOUT, prepareTimeoutMs);
                    } else {
                        // With no player, the request fails at once as error -1, the same path a
                        // thrown exception takes.
                        onError(mediaPlayer, -1, 0);
                    }
                } catch (Exception e) {
                    SspLog.log("ssp_media", state + ", setDataSource: ", e);
                    onError(mediaPlayer, -1, 0);
                }
            }
        });
    }

    void setVolume(final float value) {
        // Posted to the media handler so the volume change runs in order with the other commands.
        mediaHandler.post(new VolumeTask(this, value));
    }

    /**
     * From API 26 the long position is passed with SEEK_CLOSEST; older platforms take an int, so
     * 3000L becomes 3000.
     */
    void seekTo(final long value) {
        mediaHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mediaPlayer != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            mediaPlayer.seekTo(value, MediaPlayer.SEEK_CLOSEST);
                        } else {
                            mediaPlayer.seekTo((int) value);
                        }
                    }
                } catch (Exception e) {
                    SspLog.log("ssp_media", playState + ", start: ", e);
                    onError(mediaPlayer, -1, 0);
                }
            }
        });
    }
}
