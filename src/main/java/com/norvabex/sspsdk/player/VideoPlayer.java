package com.norvabex.sspsdk.player;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.norvabex.sspsdk.constant.AdEventType;
import com.norvabex.sspsdk.util.AppContext;
import com.norvabex.sspsdk.util.SspLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The SDK's video view: a TextureView played by one PlayerEngine.
 *
 * States (playState), told to the state listener on the main thread:
 * -1 error, 0 idle, 1 preparing, 2 prepared, 3 started, 4 playing (first frame shown),
 * 5 paused, 6 buffering, 7 buffering while paused, 8 completed, 9 looping again,
 * 10 released, 11 ended (completed with no loops left).
 */
public class VideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {

    /** Told every state the player enters, on the main thread. */
    public interface StateListener {
        void onStateChanged(int state);
    }

    /** Told the video's size when the engine learns it. */
    interface SizeListener {
        void onSizeChanged(int width, int height);
    }

    public static final int STATE_ERROR = -1;
    public static final int STATE_STARTED = 3;
    public static final int STATE_ENDED = 11;

    int playState = 0;
    /** Set once the engine reports onPrepared for the current source. */
    final AtomicBoolean prepared = new AtomicBoolean(false);
    /** Set by play() and start(), cleared by pause(): whether playback should run once prepared. */
    final AtomicBoolean startRequested = new AtomicBoolean(false);
    /** Rounds still to play after the current one. */
    int loopCount;
    PlayerEngine engine;
    /** The ad's video addresses: the first one, then the fallbacks, tried in order. */
    List<String> ad;
    /** Index in ad of the address being played. */
    int sourceIndex;
    final Monitor monitor = new Monitor();
    SizeListener sizeListener;
    final TextureView surfaceView;
    private Surface surface;
    private StateListener stateListener;

    public VideoPlayer(Context context) {
        super(context);
        AppContext.init(context);
        setBackgroundColor(Color.BLACK);
        surfaceView = new TextureView(context);
        surfaceView.setSurfaceTextureListener(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        engine = new PlayerEngine(new VideoPlayerHost(this));
    }

    public void setStateListener(StateListener listener) {
        stateListener = listener;
    }

    /**
     * Plays the ad's video from its first address, then {@code loops} more rounds. An address
     * that fails moves on to the next one (tryFallback).
     */
    public void play(List<String> ad, int loops) {
        this.ad = new ArrayList<>(ad);
        sourceIndex = 0;
        loopCount = loops;
        startRequested.set(true);
        load();
    }

    /** Loads the current address again, e.g. after tryFallback moved to the next one. */
    void retry() {
        load();
    }

    private void load() {
        prepared.set(false);
        playState = 1;
        notifyState(playState);
        engine.setDataSource(playState, ad.get(sourceIndex));
    }

    /** Starts or resumes playback; before onPrepared it only asks for a start. */
    public void start() {
        startRequested.set(true);
        switch (playState) {
            case 2:
                playState = STATE_STARTED;
                notifyState(playState);
                break;
            case 5:
                // Paused before it was prepared: back to preparing, onPrepared starts it.
                playState = prepared.get() ? STATE_STARTED : 1;
                notifyState(playState);
                break;
            case 7:
                engine.start();
                playState = 6;
                notifyState(playState);
                break;
            case STATE_ENDED:
                engine.seekTo(0);
                playState = STATE_STARTED;
                notifyState(playState);
                break;
            default:
                break;
        }
    }

    public void pause() {
        startRequested.set(false);
        switch (playState) {
            case 1:
            case 2:
                playState = 5;
                notifyState(playState);
                break;
            case STATE_STARTED:
            case 4:
                engine.pause();
                playState = 5;
                notifyState(playState);
                break;
            case 6:
                engine.pause();
                playState = 7;
                notifyState(playState);
                break;
            default:
                break;
        }
    }

    /** Releases the engine; the player can't play again. */
    public void release() {
        if (playState == 10) {
            return;
        }
        engine.release();
        playState = 10;
        notifyState(playState);
        stateListener = null;
    }

    /**
     * Both channels at one level, the louder of the two; 0 mutes.
     */
    public void setVolume(float left, float right) {
        engine.setVolume(Math.max(left, right));
    }

    /**
     * Tells the listener the state and acts on it: 3 starts the engine, 9 rewinds for the next
     * round.
     */
    void notifyState(int state) {
        StateListener listener = stateListener;
        if (listener != null) {
            listener.onStateChanged(state);
        }
        if (state == STATE_STARTED) {
            engine.start();
        } else if (state == 9 && playState == 9) {
            loopCount--;
            engine.seekTo(0);
            playState = STATE_STARTED;
            notifyState(playState);
        }
    }

    /**
     * Moves the player to the ad's next address after an error. False when none is left, so the
     * error stands.
     */
    static boolean tryFallback(VideoPlayer player, List<String> ad, AdEventType errorType) {
        if (ad == null || player.sourceIndex + 1 >= ad.size()) {
            return false;
        }
        player.sourceIndex++;
        SspLog.log("ssp_player", errorType + ", fallback to " + ad.get(player.sourceIndex), null);
        return true;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        engine.setSurface(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        engine.setSurface(null);
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    /**
     * Playback position and duration as last read from the engine, with the state; refresh()
     * reads them again.
     */
    final class Monitor {
        int position;
        int duration;

        Monitor refresh() {
            if (engine != null) {
                position = engine.getCurrentPosition();
                duration = engine.getDuration();
            }
            return this;
        }

        @Override
        public String toString() {
            return "state " + playState + ", " + position + "/" + duration + " ms";
        }
    }
}
