// Stand-in for the ByteDance install SDK (com.bytedance.bdinstall): not the real SDK;
// the ids of this install (obfuscated names kept: b() the device id, c() the install id).
package com.bytedance.bdinstall;

public class l0 {

    private final String deviceId;
    private final String installId;

    l0(String deviceId, String installId) {
        this.deviceId = deviceId;
        this.installId = installId;
    }

    public String b() {
        return deviceId;
    }

    public String c() {
        return installId;
    }
}
