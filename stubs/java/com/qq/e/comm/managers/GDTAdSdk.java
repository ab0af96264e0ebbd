// Stand-in for the GDT (优量汇) ad SDK (com.qq.e): not the real SDK; its start.
package com.qq.e.comm.managers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Settings (Java system properties, read when start() is called):
 *   gdt.startFail=true   start() fails (onStartFailed)
 * start() also fails when initWithoutStart() has not been given an app id. The listener is told on
 * the main thread.
 */
public class GDTAdSdk {

    public interface OnStartListener {
        void onStartSuccess();

        void onStartFailed(Exception e);
    }

    private static volatile String appId;

    public static void initWithoutStart(Context context, String appId) {
        GDTAdSdk.appId = appId;
    }

    public static void start(final OnStartListener listener) {
        final boolean fail = "true".equals(System.getProperty("gdt.startFail"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (fail || appId == null || appId.isEmpty()) {
                    listener.onStartFailed(new IllegalStateException(fail ? "gdt.startFail" : "no app id"));
                } else {
                    listener.onStartSuccess();
                }
            }
        });
    }
}
