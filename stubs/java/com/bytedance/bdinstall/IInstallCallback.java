// Stand-in for the ByteDance install SDK (com.bytedance.bdinstall): not the real SDK;
// the type of the install callback the builder takes (name made for the stand-in), told when a
// registration has finished.
package com.bytedance.bdinstall;

public interface IInstallCallback {

    void onInstallFinished(boolean success);
}
