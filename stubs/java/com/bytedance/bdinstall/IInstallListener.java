// Stand-in for the ByteDance install SDK (com.bytedance.bdinstall): not the real SDK;
// the type of the install listener the builder takes (name made for the stand-in), told the
// device id and install id once they are known.
package com.bytedance.bdinstall;

public interface IInstallListener {

    void onInstallIdsReady(String deviceId, String installId);
}
