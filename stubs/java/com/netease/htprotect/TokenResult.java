// Stand-in for the NetEase security SDK (com.netease.htprotect): not the real SDK; the answer of
// HTProtect.getTokenAsync (name made for the stand-in): code 200 with a token, or a failure code.
package com.netease.htprotect;

public class TokenResult {

    public final int code;
    public final String token;

    TokenResult(int code, String token) {
        this.code = code;
        this.token = token;
    }
}
