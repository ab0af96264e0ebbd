// Stand-in for the ByteDance install SDK (com.bytedance.bdinstall): not the real SDK;
// the server settings j.a(...) takes: the address and two flags (obfuscated name kept); the
// stand-in has no use for the flags.
package com.bytedance.bdinstall;

public class t {

    final o0 server;

    public t(o0 server, boolean flag1, boolean flag2) {
        this.server = server;
    }
}
