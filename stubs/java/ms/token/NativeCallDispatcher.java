// Stand-in for the native layer of the MetaSec SDK that ms.token.MetaSecTokenManager calls: not the real SDK;
// in place of the native library, it answers the calls MetaSecTokenManager makes by code:
//   0x04000001 (config as a JSON array: appId, appName, fallbackAppId, ...) -> Boolean: registered
//              when the array holds an app id (appId, else fallbackAppId);
//   0x04000002 (appId) -> Long: a session handle for a registered app id, else null;
//   0x04000003 () -> String: this device's id (null before init);
// and keeps the handlers registered for the other codes, which NativeCallInvoker runs.
package ms.token;

import org.json.JSONArray;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class NativeCallDispatcher {

    /** A handler the Java side registers for a call of the native layer. */
    public interface Handler {
        Object handle(int arg, long handle, String text, Object data);
    }

    private static final Map<Integer, Handler> HANDLERS = new ConcurrentHashMap<>();
    private static final Set<String> REGISTERED = ConcurrentHashMap.newKeySet();
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);

    public static void register(int code, Handler handler) {
        HANDLERS.put(code, handler);
    }

    static Handler handler(int code) {
        return HANDLERS.get(code);
    }

    public static Object call(int code, Object... args) {
        switch (code) {
            case 0x04000001:
                return registerConfig((String) args[0]);
            case 0x04000002: {
                String appId = (String) args[0];
                return REGISTERED.contains(appId) ? NEXT_HANDLE.getAndIncrement() : null;
            }
            case 0x04000003:
                return DeviceInfoInitializer.deviceId();
            default:
                return null;
        }
    }

    private static Boolean registerConfig(String items) {
        try {
            JSONArray array = new JSONArray(items);
            String appId = array.optString(0, "");
            if (appId.isEmpty()) {
                appId = array.optString(2, "");
            }
            if (appId.isEmpty()) {
                return Boolean.FALSE;
            }
            REGISTERED.add(appId);
            return Boolean.TRUE;
        } catch (Exception e) {
            return Boolean.FALSE;
        }
    }
}
