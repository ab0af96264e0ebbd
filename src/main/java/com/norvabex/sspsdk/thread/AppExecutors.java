/*
 * Gives out the SDK's threads, each made on first use and then shared. Player work goes to one
 * media looper, results go to the main thread through a Handler, and other work goes to a pool of
 * two daemon threads.
 */
package com.norvabex.sspsdk.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's threads: the main looper, one media looper for all player calls, the callback
 * executor (posts to the main thread, in order) and a small work pool.
 */
public final class AppExecutors {

    private static HandlerThread mediaThread;
    private static Handler mainHandler;
    private static ExecutorService workPool;

    private AppExecutors() {
    }

    public static Looper mainLooper() {
        return Looper.getMainLooper();
    }

    /**
     * Synchronized so only one media thread is started; if that thread has quit, a new one takes
     * its place.
     */
    public static synchronized Looper mediaLooper() {
        if (mediaThread == null || !mediaThread.isAlive()) {
            mediaThread = new HandlerThread("ssp_media");
            mediaThread.start();
        }
        return mediaThread.getLooper();
    }

    /**
     * Each call makes a new Executor, but all of them post to one main Handler, so tasks run on
     * the main thread in posting order and never inside execute itself.
     */
    public static Executor callbackExecutor() {
        return new Executor() {
            @Override
            public void execute(Runnable command) {
                mainHandler().post(command);
            }
        };
    }

    /**
     * Built once; its daemon threads do not keep the process alive.
     */
    public static synchronized Executor workExecutor() {
        if (workPool == null) {
            workPool = Executors.newFixedThreadPool(2, r -> {
                Thread t = new Thread(r, "ssp_work");
                t.setDaemon(true);
                return t;
            });
        }
        return workPool;
    }

    private static synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
