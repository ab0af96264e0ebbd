/*
 * Initializes the ad SDK for the mediation framework. initializeADN reads an appid from the JSON
 * string in custom_info, builds the SDK config with the app's name and an OAID supplier, and
 * reports the outcome through callInitSuccess or callInitFail. All of this runs inside the
 * Runnable posted with ThreadUtils.runOnUIThread, so the result is reported from there.
 */
package com.ads.adapter.tobid;

import android.content.Context;
import android.text.TextUtils;

import com.ads.adapter.ThreadUtils;
import com.norvabex.sspsdk.QyCustomMade;
import com.norvabex.sspsdk.QySdk;
import com.norvabex.sspsdk.QySdkConfig;
import com.qq.e.R;
import com.windmill.sdk.custom.WMCustomAdapterProxy;
import com.pelvirix.cdkj.utils.AppUtils;

import java.util.Map;

import org.json.JSONObject;

public class SmQiyiCustomConfig extends WMCustomAdapterProxy {

    @Override
    public void initializeADN(Context context, Map<String, Object> map) {

        ThreadUtils.runOnUIThread(() -> {
            try {
                String customInfo = (String) map.get("custom_info");
                String appid = new JSONObject(customInfo).optString("appid");
                // A missing appid makes optString return "", so this reports init failure and
                // returns. A null or malformed custom_info throws into the catch with the same
                // outcome.
                if (TextUtils.isEmpty(appid)) {
                    callInitFail(-1, "初始化失败");
                    return;
                }
                // getOaid is a callback, so AppUtils is queried each time the SDK asks rather than
                // once here; debug output is switched off.
                QySdk.init(context, QySdkConfig.newAdConfig().appId(appid).appName(context.getString(R.string.app_name)).qyCustomMade(new QyCustomMade() {
                    @Override
                    public String getOaid() {
                        return AppUtils.INSTANCE.getOaid();
                    }
                }).debug(false).build());

                callInitSuccess();
            } catch (Exception e) {
                // Exceptions from parsing or from QySdk.init produce the same failure report as an
                // empty appid.
                callInitFail(-1, "初始化失败");
            }
        });
    }

    @Override
    public String getNetworkSdkVersion() {
        // A fixed version string reported to the framework.
        return "1.10.0";
    }

    @Override
    public void notifyPrivacyStatusChange() {

    }

    @Override
    public int baseOnToBidCustomAdapterVersion() {
        // Declares adapter version 2 to the framework.
        return 2;
    }
}
