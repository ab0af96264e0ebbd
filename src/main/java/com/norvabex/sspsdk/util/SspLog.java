package com.norvabex.sspsdk.util;

import android.util.Log;

/**
 * The SDK's log. A message with a throwable is a warning, any other is a debug line.
 */
public final class SspLog {

    private SspLog() {
    }

    public static void log(String tag, String msg, Throwable e) {
        if (e == null) {
            Log.d(tag, msg);
        } else {
            Log.w(tag, msg, e);
        }
    }
}
