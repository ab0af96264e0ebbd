// Stand-in for the native layer of the MetaSec SDK that ms.token.MetaSecTokenManager calls: not the real SDK;
// makes this device's id at init (random, kept in the app's SharedPreferences "metasec" so it
// stays the same between runs); NativeCallDispatcher answers it to MetaSecTokenManager.getDeviceId().
package ms.token;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DeviceInfoInitializer {

    private static volatile String deviceId;

    public static void init(Context context, String initParam) {
        SharedPreferences sp = context.getSharedPreferences("metasec", Context.MODE_PRIVATE);
        String id = sp.getString("device_id", null);
        if (id == null || id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("device_id", id).apply();
        }
        deviceId = id;
    }

    static String deviceId() {
        return deviceId;
    }
}
