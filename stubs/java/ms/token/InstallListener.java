// Stand-in for the native layer of the MetaSec SDK that ms.token.MetaSecTokenManager calls: not the real SDK;
// the install listener given to the install SDK: passes the device and install ids on to
// MetaSecTokenManager.updateDeviceIds.
package ms.token;

import com.bytedance.bdinstall.IInstallListener;

public class InstallListener implements IInstallListener {

    @Override
    public void onInstallIdsReady(String deviceId, String installId) {
        MetaSecTokenManager.updateDeviceIds(deviceId, installId);
    }
}
