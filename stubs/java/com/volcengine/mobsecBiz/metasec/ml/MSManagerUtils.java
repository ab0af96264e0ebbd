// Stand-in for the Volcengine MetaSec SDK (com.volcengine.mobsecBiz.metasec): not the real SDK;
// hands out one MSManager per app id (made on first request), none for an empty app id.
package com.volcengine.mobsecBiz.metasec.ml;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MSManagerUtils {

    private static final Map<String, MSManager> MANAGERS = new ConcurrentHashMap<>();

    public static MSManager get(String appId) {
        if (appId == null || appId.isEmpty()) {
            return null;
        }
        return MANAGERS.computeIfAbsent(appId, MSManager::new);
    }
}
