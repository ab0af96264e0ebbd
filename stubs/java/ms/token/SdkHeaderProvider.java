// Stand-in for the native layer of the MetaSec SDK that ms.token.MetaSecTokenManager calls: not the real SDK;
// the header provider given to the install SDK: sends this device's MetaSec id along.
package ms.token;

import com.bytedance.bdinstall.IHeaderProvider;

import java.util.HashMap;
import java.util.Map;

public class SdkHeaderProvider implements IHeaderProvider {

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        String deviceId = MetaSecTokenManager.getDeviceId();
        if (deviceId != null) {
            headers.put("ms_device_id", deviceId);
        }
        return headers;
    }
}
