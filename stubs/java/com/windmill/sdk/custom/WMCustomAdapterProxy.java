// Stand-in for the ToBid mediation SDK (com.windmill.sdk): not the real SDK; the base of a custom network's initializer, which the mediation loads as a plug-in.
package com.windmill.sdk.custom;

import android.content.Context;

import java.util.Map;

/**
 * The host calls initializeADN with the network's server settings (serverExtra: custom_info, a
 * JSON text); the initializer answers with callInitSuccess or callInitFail.
 */
public abstract class WMCustomAdapterProxy {

    private WMCustomAdapterListener listener;

    /** The host's ear for the call… methods. */
    public void setCustomAdapterListener(WMCustomAdapterListener listener) {
        this.listener = listener;
    }

    public abstract void initializeADN(Context context, Map<String, Object> serverExtra);

    public abstract void notifyPrivacyStatusChange();

    public abstract String getNetworkSdkVersion();

    public abstract int baseOnToBidCustomAdapterVersion();

    protected void callInitSuccess() {
        if (listener != null) listener.onInitSuccess();
    }

    protected void callInitFail(int code, String message) {
        if (listener != null) listener.onInitFail(code, message);
    }
}
