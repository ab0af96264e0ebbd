// Stand-in for the Umeng share/sign-in SDK (com.umeng.socialize): not the real SDK; the WeChat
// sign-in answers with an identity taken from its settings, contacting nobody.
//
// Settings (Java system properties, read at each getPlatformInfo call):
//   wechat.auth     "ok" (default): onStart, then onComplete with the identity below;
//                   "cancel": onStart, then onCancel; "error": onStart, then onError
//   wechat.error    message of the error's Throwable (default "授权失败")
//   wechat.openid   map key "openid"  (default "standin_openid")
//   wechat.uid      map key "uid"     (default "standin_unionid")
//   wechat.name     map key "name"    (default "微信用户")
//   wechat.iconurl  map key "iconurl" (default "")
//   wechat.gender   map key "gender"  (default "男")
// The listener is answered on the main thread, after getPlatformInfo has returned.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    private static final int ACTION_PLATFORM_INFO = 2;
    private static volatile UMShareAPI instance;

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        if (instance == null) {
            synchronized (UMShareAPI.class) {
                if (instance == null) {
                    instance = new UMShareAPI();
                }
            }
        }
        return instance;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        String mode = System.getProperty("wechat.auth", "ok");
        String errorMessage = System.getProperty("wechat.error", "授权失败");
        Map<String, String> data = new HashMap<>();
        data.put("openid", System.getProperty("wechat.openid", "standin_openid"));
        data.put("uid", System.getProperty("wechat.uid", "standin_unionid"));
        data.put("name", System.getProperty("wechat.name", "微信用户"));
        data.put("iconurl", System.getProperty("wechat.iconurl", ""));
        data.put("gender", System.getProperty("wechat.gender", "男"));
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onStart(platform);
            if ("cancel".equals(mode)) {
                listener.onCancel(platform, ACTION_PLATFORM_INFO);
            } else if ("error".equals(mode)) {
                listener.onError(platform, ACTION_PLATFORM_INFO, new IllegalStateException(errorMessage));
            } else {
                listener.onComplete(platform, ACTION_PLATFORM_INFO, data);
            }
        });
    }
}
