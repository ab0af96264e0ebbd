// Stand-in for the ByteDance install SDK (com.bytedance.bdinstall): not the real SDK;
// the install entry point (obfuscated names kept): a(..) sets the event logger, the config and
// the server settings; f() registers this install; c() gives its ids (null before f()).
// The stand-in makes the ids itself (random, kept in the app's SharedPreferences "bdinstall" so
// they stay the same between runs) and contacts no server.
package com.bytedance.bdinstall;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;

public class j {

    private static volatile IEventLogger logger;
    private static volatile m0 config;
    private static volatile t server;
    private static volatile l0 install;

    public static void a(IEventLogger eventLogger) {
        logger = eventLogger;
    }

    public static void a(m0 installConfig) {
        config = installConfig;
    }

    public static void a(t serverSettings) {
        server = serverSettings;
    }

    public static void f() {
        m0 cfg = config;
        if (cfg == null) {
            return;
        }
        l0 ids;
        synchronized (j.class) {
            if (install == null) {
                SharedPreferences sp = cfg.context.getSharedPreferences("bdinstall", Context.MODE_PRIVATE);
                install = new l0(storedId(sp, "device_id"), storedId(sp, "install_id"));
            }
            ids = install;
        }
        IEventLogger log = logger;
        if (log != null) {
            log.onEvent("bdinstall_register", registration(cfg).toString());
        }
        if (cfg.listener != null) {
            cfg.listener.onInstallIdsReady(ids.b(), ids.c());
        }
        if (cfg.callback != null) {
            cfg.callback.onInstallFinished(true);
        }
    }

    public static l0 c() {
        return install;
    }

    private static String storedId(SharedPreferences sp, String key) {
        String id = sp.getString(key, null);
        if (id == null || id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(key, id).apply();
        }
        return id;
    }

    private static JSONObject registration(m0 cfg) {
        JSONObject json = new JSONObject();
        try {
            json.put("aid", cfg.aid);
            json.put("channel", cfg.channel);
            json.put("package", cfg.packageName);
            t s = server;
            if (s != null && s.server != null) {
                json.put("server", s.server.url);
            }
            if (cfg.headerProvider != null) {
                Map<String, String> headers = cfg.headerProvider.getHeaders();
                if (headers != null) {
                    json.put("headers", new JSONObject(headers));
                }
            }
        } catch (Exception ignored) {
        }
        return json;
    }
}
