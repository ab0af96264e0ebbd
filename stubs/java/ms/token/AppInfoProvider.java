// Stand-in for the native layer of the MetaSec SDK that ms.token.MetaSecTokenManager calls: not the real SDK;
// a short description of the system the app runs on, sent with each registered config.
package ms.token;

import android.os.Build;

public class AppInfoProvider {

    public static String getInfo() {
        return "android/" + Build.VERSION.SDK_INT + "/" + Build.MANUFACTURER + "/" + Build.MODEL;
    }
}
