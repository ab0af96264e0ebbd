// Stand-in for the Volcengine MetaSec SDK (com.volcengine.mobsecBiz.metasec): not the real SDK;
// the per-app manager keeps the device ids it is given and logs the events it is asked to report.
package com.volcengine.mobsecBiz.metasec.ml;

import android.util.Log;

public class MSManager {

    private static final String TAG = "MSManager";

    private final String appId;
    private volatile String bdDeviceId;
    private volatile String installId;

    MSManager(String appId) {
        this.appId = appId;
    }

    public void setBDDeviceID(String deviceId) {
        this.bdDeviceId = deviceId;
    }

    public void setInstallID(String installId) {
        this.installId = installId;
    }

    public void report(String eventName) {
        Log.d(TAG, "report " + eventName + " app=" + appId + " did=" + bdDeviceId + " iid=" + installId);
    }
}
