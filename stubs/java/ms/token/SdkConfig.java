// Stand-in for the native layer of the MetaSec SDK that ms.token.MetaSecTokenManager calls: not the real SDK;
// the config of one app that MetaSecTokenManager.registerConfig takes (app id, names, ids, modes,
// tags, extras and the token observers of that app).
package ms.token;

import com.volcengine.mobsecBiz.metasec.listener.ITokenObserver;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class SdkConfig {

    public String appId;
    public String fallbackAppId;
    public String appName;
    public String appVersion;
    public String channel;
    public String deviceId;
    public String installId;
    public String sessionId;
    public String userId;
    public int collectMode;
    public int reportInterval;
    public boolean debugMode;
    public final Map<String, String> customParams = new LinkedHashMap<>();
    public final Map<String, String> extraParams = new LinkedHashMap<>();
    public final Set<ITokenObserver> tokenObservers = Collections.newSetFromMap(new ConcurrentHashMap<>());

    public String safeString(String value) {
        return value == null ? "" : value;
    }
}
