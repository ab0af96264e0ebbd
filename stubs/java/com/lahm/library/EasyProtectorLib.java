// Stand-in for EasyProtector (com.lahm.library): not the real library; small root and emulator checks
// read from the device's build properties and files.
package com.lahm.library;

import android.content.Context;
import android.os.Build;

import java.io.File;

public class EasyProtectorLib {

    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su",
            "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su", "/su/bin/su", "/system/app/Superuser.apk"
    };

    private static final String[] EMULATOR_FILES = {
            "/dev/qemu_pipe", "/dev/socket/qemud", "/system/lib/libc_malloc_debug_qemu.so",
            "/sys/qemu_trace", "/system/bin/qemu-props", "/dev/goldfish_pipe"
    };

    /** Rooted: a test-keys build, or an su binary in one of the usual places. */
    public static boolean checkIsRoot() {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) return true;
        for (String path : SU_PATHS) {
            if (new File(path).exists()) return true;
        }
        return false;
    }

    /**
     * Emulator: build properties of the emulator images, or the emulator's device files. The callback,
     * when given, hears what gave it away.
     */
    public static boolean checkIsRunningInEmulator(Context context, EmulatorCheckCallback callback) {
        String found = null;
        String fingerprint = lower(Build.FINGERPRINT);
        String model = lower(Build.MODEL);
        String hardware = lower(Build.HARDWARE);
        String product = lower(Build.PRODUCT);
        if (fingerprint.startsWith("generic") || fingerprint.contains("emulator") || fingerprint.contains("vbox")) {
            found = "fingerprint=" + Build.FINGERPRINT;
        } else if (model.contains("google_sdk") || model.contains("emulator") || model.contains("android sdk built for")) {
            found = "model=" + Build.MODEL;
        } else if (hardware.equals("goldfish") || hardware.equals("ranchu") || hardware.contains("vbox86")) {
            found = "hardware=" + Build.HARDWARE;
        } else if (product.equals("sdk") || product.equals("google_sdk") || product.startsWith("sdk_")
                || product.contains("vbox86p") || product.contains("emulator")) {
            found = "product=" + Build.PRODUCT;
        } else if (lower(Build.MANUFACTURER).contains("genymotion")) {
            found = "manufacturer=" + Build.MANUFACTURER;
        } else if (lower(Build.BRAND).startsWith("generic") && lower(Build.DEVICE).startsWith("generic")) {
            found = "brand/device=" + Build.BRAND + "/" + Build.DEVICE;
        } else {
            for (String path : EMULATOR_FILES) {
                if (new File(path).exists()) {
                    found = "file=" + path;
                    break;
                }
            }
        }
        if (found != null && callback != null) callback.findEmulator(found);
        return found != null;
    }

    private static String lower(String value) {
        return value == null ? "" : value.toLowerCase();
    }
}
