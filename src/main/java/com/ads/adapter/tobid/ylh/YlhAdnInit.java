/*
 * Initializes the ad SDK for the mediation layer on a pool thread. It reads an appid from the JSON
 * string stored under serverExtra's "custom_info" key and registers it with
 * GDTAdSdk.initWithoutStart. It then sets the personalized state to 0 and starts the SDK,
 * reporting the outcome through callInitSuccess or callInitFail. Any exception during parsing or
 * setup is caught and reported as failure with code -1.
 */
package com.ads.adapter.tobid.ylh;

import android.content.Context;
import android.text.TextUtils;

import com.ads.adapter.ThreadUtils;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.managers.status.SDKStatus;
import com.windmill.sdk.custom.WMCustomAdapterProxy;

import java.util.Map;

import org.json.JSONObject;

/**
 * 优量汇 初始化
 */
public class YlhAdnInit extends WMCustomAdapterProxy {

    @Override
    public void initializeADN(final Context context, final Map<String, Object> serverExtra) {
        ThreadUtils.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    String customInfo = (String)serverExtra.get("custom_info");
                    // Malformed JSON throws JSONException here, and the outer catch turns that
                    // into init failure.
                    JSONObject jsonObject = new JSONObject(customInfo);
                    String appid = jsonObject.optString("appid");
                    // A missing or empty appid reports init failure and returns here.
                    if (TextUtils.isEmpty(appid)) {
                        callInitFail(-1, "初始化失败");
                        return;
                    }
                    GDTAdSdk.initWithoutStart(context, appid);
                    GlobalSetting.setPersonalizedState(0);
                    // The outcome reaches the framework only through this listener, after run()
                    // has returned.
                    GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
                        @Override
                        public void onStartSuccess() {
                            callInitSuccess();
                        }

                        @Override
                        public void onStartFailed(Exception e) {
                            callInitFail(-1, "初始化失败");
                        }
                    });
                } catch (Exception e) {
                    callInitFail(-1, "初始化失败");
                }
            }
        });

    }

    @Override
    public void notifyPrivacyStatusChange() {
    }

    @Override
    public String getNetworkSdkVersion() {
        // Reports the integrated SDK's own version string.
        return SDKStatus.getIntegrationSDKVersion();
    }

    @Override
    public int baseOnToBidCustomAdapterVersion() {
        // States which custom adapter contract version this adapter follows.
        return 2;
    }
}
