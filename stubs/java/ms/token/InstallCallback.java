// Stand-in for the native layer of the MetaSec SDK that ms.token.MetaSecTokenManager calls: not the real SDK;
// the install callback given to the install SDK: logs how the registration ended.
package ms.token;

import android.util.Log;

import com.bytedance.bdinstall.IInstallCallback;

public class InstallCallback implements IInstallCallback {

    @Override
    public void onInstallFinished(boolean success) {
        Log.d("InstallCallback", "install registration " + (success ? "done" : "failed"));
    }
}
