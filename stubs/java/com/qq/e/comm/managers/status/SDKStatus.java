// Stand-in for the GDT (优量汇) ad SDK (com.qq.e): not the real SDK; its version.
package com.qq.e.comm.managers.status;

public class SDKStatus {

    public static String getIntegrationSDKVersion() {
        return "standin-1.0";
    }
}
