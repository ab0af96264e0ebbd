// Stand-in for the Octopus ad SDK (com.octopus.ad): not the real SDK; its worker threads.
package com.octopus.ad.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {

    private static final ExecutorService POOL = Executors.newFixedThreadPool(2, r -> {
        Thread t = new Thread(r, "octopus-pool");
        t.setDaemon(true);
        return t;
    });

    public static void runOnThreadPool(Runnable runnable) {
        POOL.execute(runnable);
    }
}
