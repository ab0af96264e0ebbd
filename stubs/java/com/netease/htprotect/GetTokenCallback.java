// Stand-in for the NetEase security SDK (com.netease.htprotect): not the real SDK; the callback of
// HTProtect.getTokenAsync (name made for the stand-in).
package com.netease.htprotect;

public interface GetTokenCallback {

    void onResult(TokenResult result);
}
