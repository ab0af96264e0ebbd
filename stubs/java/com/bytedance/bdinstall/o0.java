// Stand-in for the ByteDance install SDK (com.bytedance.bdinstall): not the real SDK;
// the registration server address (obfuscated names kept). The stand-in sends nothing to it.
package com.bytedance.bdinstall;

public class o0 {

    final String url;

    private o0(String url) {
        this.url = url;
    }

    public static o0 a(String url) {
        return new o0(url);
    }
}
