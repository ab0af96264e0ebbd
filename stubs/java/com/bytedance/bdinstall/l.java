// Stand-in for the ByteDance install SDK (com.bytedance.bdinstall): not the real SDK;
// the builder of the install config m0 (obfuscated names kept: a(..) sets the app id, context,
// package name, listener, callback, header provider and an option; b(..) the channel; a() builds).
package com.bytedance.bdinstall;

import android.content.Context;

public class l {

    private int aid;
    private String channel;
    private Context context;
    private String packageName;
    private IInstallListener listener;
    private IInstallCallback callback;
    private IHeaderProvider headerProvider;

    public l a(int aid) {
        this.aid = aid;
        return this;
    }

    public l b(String channel) {
        this.channel = channel;
        return this;
    }

    public l a(Context context) {
        this.context = context;
        return this;
    }

    public l a(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public l a(IInstallListener listener) {
        this.listener = listener;
        return this;
    }

    public l a(IInstallCallback callback) {
        this.callback = callback;
        return this;
    }

    public l a(IHeaderProvider headerProvider) {
        this.headerProvider = headerProvider;
        return this;
    }

    /** The stand-in has no use for this option. */
    public l a(p option) {
        return this;
    }

    public m0 a() {
        if (context == null) {
            throw new IllegalStateException("context must be set");
        }
        return new m0(aid, channel, context, packageName, listener, callback, headerProvider);
    }
}
