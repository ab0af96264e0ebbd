// Stand-in for EasyProtector (com.lahm.library): not the real library; the callback type that
// EasyProtectorLib.checkIsRunningInEmulator takes (the app passes null).
package com.lahm.library;

public interface EmulatorCheckCallback {
    void findEmulator(String emulatorInfo);
}
