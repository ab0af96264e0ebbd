// Stand-in for the ByteDance install SDK (com.bytedance.bdinstall): not the real SDK;
// the install config built by l (obfuscated name kept).
package com.bytedance.bdinstall;

import android.content.Context;

public class m0 {

    final int aid;
    final String channel;
    final Context context;
    final String packageName;
    final IInstallListener listener;
    final IInstallCallback callback;
    final IHeaderProvider headerProvider;

    m0(int aid, String channel, Context context, String packageName, IInstallListener listener,
       IInstallCallback callback, IHeaderProvider headerProvider) {
        this.aid = aid;
        this.channel = channel;
        this.context = context;
        this.packageName = packageName;
        this.listener = listener;
        this.callback = callback;
        this.headerProvider = headerProvider;
    }
}
