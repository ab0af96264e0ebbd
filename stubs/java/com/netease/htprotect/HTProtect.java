// Stand-in for the NetEase security SDK (com.netease.htprotect): not the real SDK; hands out a
// random token, contacting nobody.
//
// Settings (Java system properties, read at each getTokenAsync call):
//   htprotect.fail  "true": the callback gets code 500 and an empty token; otherwise (default)
//                   code 200 and a fresh UUID-based token
// The callback is answered on the main thread, after getTokenAsync has returned.
package com.netease.htprotect;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class HTProtect {

    public static void getTokenAsync(int timeout, String appId, GetTokenCallback callback) {
        final TokenResult result = Boolean.parseBoolean(System.getProperty("htprotect.fail", "false"))
                ? new TokenResult(500, "")
                : new TokenResult(200, "ht_" + UUID.randomUUID().toString().replace("-", ""));
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
    }
}
