// Stand-in for the native layer of the MetaSec SDK that ms.token.MetaSecTokenManager calls: not the real SDK;
// a session of one registered app: getToken() makes the session's token (random, UUID-based) on
// first request and tells the app's token observers through MetaSecTokenManager.notifyTokenLoaded.
package ms.token;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class TokenSessionImpl implements MetaSecTokenManager.TokenSession {

    private static final String TAG = "TokenSession";

    private final SdkConfig config;
    private final long handle;
    private String token;
    private volatile String bdDeviceId;
    private volatile String installId;
    private volatile int collectMode;

    public TokenSessionImpl(SdkConfig config, Context context, long handle) {
        this.config = config;
        this.handle = handle;
        this.collectMode = config.collectMode;
    }

    private String appId() {
        return (config.appId != null && config.appId.length() > 0) ? config.appId : config.fallbackAppId;
    }

    @Override
    public String getToken() {
        String loaded;
        synchronized (this) {
            if (token != null) {
                return token;
            }
            token = "ms_" + UUID.randomUUID().toString().replace("-", "");
            loaded = token;
        }
        MetaSecTokenManager.notifyTokenLoaded(loaded, appId());
        return loaded;
    }

    @Override
    public void report(String eventName) {
        Log.d(TAG, "report " + eventName + " app=" + appId() + " session=" + handle + " mode=" + collectMode
                + " did=" + bdDeviceId + " iid=" + installId);
    }

    @Override
    public void setBDDeviceID(String deviceID) {
        this.bdDeviceId = deviceID;
    }

    @Override
    public void setCollectMode(int collectMode) {
        this.collectMode = collectMode;
    }

    @Override
    public void setInstallID(String installID) {
        this.installId = installID;
    }
}
