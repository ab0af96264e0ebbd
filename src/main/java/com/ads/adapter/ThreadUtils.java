package com.ads.adapter;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Threads of the custom adapters: a small pool for loading and the main thread for showing.
 */
public class ThreadUtils {

    private static final ExecutorService POOL = Executors.newFixedThreadPool(2, r -> {
        Thread t = new Thread(r, "adapter-pool");
        t.setDaemon(true);
        return t;
    });
    private static Handler mainHandler;

    /** Runs the task on the pool, never on the calling thread. */
    public static void runOnThreadPool(Runnable runnable) {
        POOL.execute(runnable);
    }

    /** Runs the task at once when called on the main thread, otherwise posts it there. */
    public static void runOnUIThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler().post(runnable);
        }
    }

    /**
     * Hands the task to the pool, which posts it to the main thread: it always runs later, after
     * the caller has returned, whatever thread the caller is on.
     */
    public static void runOnUIThreadByThreadPool(final Runnable runnable) {
        runOnThreadPool(() -> mainHandler().post(runnable));
    }

    private static synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
