package com.norvabex.sspsdk.util;

import android.content.Context;

/**
 * The application context the SDK works with. The first view of the SDK that is built sets it.
 */
public final class AppContext {

    private static volatile Context context;

    private AppContext() {
    }

    public static void init(Context ctx) {
        if (context == null && ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    public static Context getContext() {
        return context;
    }
}
