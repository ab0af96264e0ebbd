/*
 * Wraps a native security SDK that issues tokens per app id. registerConfig validates a config,
 * runs initSdk once, and passes the config to the native dispatcher as a JSON array, keeping it
 * only if the dispatcher accepts it. createSession needs that stored config and returns a session
 * around a native handle. startInstall, which must follow registration, starts the install
 * component on its first use and copies device and install ids into the app's MSManager.
 * updateDeviceIds pushes ids later at most once, and notifyTokenLoaded sends tokens to the
 * observers that startInstall recorded.
 */
package ms.token;

import android.content.Context;
import android.text.TextUtils;

import com.volcengine.mobsecBiz.metasec.listener.ITokenObserver;
import com.volcengine.mobsecBiz.metasec.ml.MSManager;
import com.volcengine.mobsecBiz.metasec.ml.MSManagerUtils;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;

public class MetaSecTokenManager {
    protected MetaSecTokenManager() {
    }


    /**
     * Set by initSdk; until then createSession returns null, and so startInstall returns early.
     */
    private static volatile boolean initialized;

    /**
     * Guards the one-time install component setup in startInstall and is set after any call that
     * gets past its early returns.
     */
    private static volatile boolean bdInstallStarted;
    /**
     * True once ids have reached an MSManager, from either startInstall or updateDeviceIds; after
     * that updateDeviceIds does nothing.
     */
    private static volatile boolean deviceIdSynced;

    /**
     * Keyed by the resolved app id. The first accepted registration for an id stays, and later
     * ones with that id return false.
     */
    private static final Map<String, SdkConfig> configs = new ConcurrentHashMap<String, SdkConfig>();

    /**
     * The handle createSession returns, as a TokenSessionImpl holding the config, application
     * context and native handle.
     */
    public interface TokenSession {

        String getToken();

        void report(String eventName);

        void setBDDeviceID(String deviceID);

        void setCollectMode(int collectMode);

        void setInstallID(String installID);
    }

    /**
     * Maps each app id to its config's own observer set, stored by reference in startInstall and
     * read by updateDeviceIds and notifyTokenLoaded.
     */
    private static Map<String, Set<ITokenObserver>> tokenObservers = new ConcurrentHashMap<String, Set<ITokenObserver>>();

    /**
     * Reaches only app ids already recorded by startInstall, and skips those without an MSManager.
     * The flag is set even when nothing was updated, so an early call with no apps recorded blocks
     * every later call.
     */
    static void updateDeviceIds(String deviceId, String installId ) {
        synchronized (MetaSecTokenManager.class) {
            if (deviceIdSynced) {
                return;
            }
            synchronized (MetaSecTokenManager.class) {
                if (deviceIdSynced) {
                    return;
                }
                if (tokenObservers.size() > 0) {
                    for (String appId : tokenObservers.keySet()) {
                        MSManager msManager = MSManagerUtils.get(appId);
                        if (msManager == null) {
                            continue;
                        }
                        msManager.setBDDeviceID(deviceId);
                        msManager.setInstallID(installId);
                        msManager.report("_update_bddid_" + appId);
                    }
                }
                deviceIdSynced = true;
            }
        }
    }

    /**
     * Returns silently when no context is held (initSdk has not run), when no session can be
     * created, or when appId has no registered config.
     */
    public static void startInstall(String appId) {
        synchronized (MetaSecTokenManager.class) {
            Context context = AppContextHolder.getInstance().getContext();
            if (null == context) {
                return;
            }

            SdkConfig sdkConfig = configs.get(appId);
            // The session is created only as a check and then discarded.
            if (null == createSession(appId) || null == sdkConfig) {
                return;
            }
            // Observers are recorded before the one-time setup, so every app id that passes the
            // checks can receive tokens.
            tokenObservers.put(appId, sdkConfig.tokenObservers);
            // Only the first successful call builds and starts the install component; later app
            // ids only get observers and ids copied into their MSManager.
            if (!bdInstallStarted) {
                // The app id must be a decimal integer string; otherwise parseInt throws
                // NumberFormatException, and nothing here catches it.
                int aid = Integer.parseInt(appId);
                String channel = sdkConfig.channel;
                com.bytedance.bdinstall.m0 config = new com.bytedance.bdinstall.l()
                        .a(aid)
                        .b(channel)
                        .a(context)
                        .a(context.getPackageName())
                        .a(new InstallListener())
                        .a(new InstallCallback())
                        .a(new SdkHeaderProvider())
                        .a(new com.bytedance.bdinstall.p())
                        .a();
                com.bytedance.bdinstall.j.a(new SdkEventLogger());
                com.bytedance.bdinstall.j.a(config);
                com.bytedance.bdinstall.t sls = new com.bytedance.bdinstall.t(
                        com.bytedance.bdinstall.o0.a("https://klink.volceapplog.com"), false, false);
                com.bytedance.bdinstall.j.a(sls);
                com.bytedance.bdinstall.j.f();
            }
            final MSManager msManager = MSManagerUtils.get(appId);
            if (msManager != null) {
                com.bytedance.bdinstall.l0 install = com.bytedance.bdinstall.j.c();
                // Ids are copied only when both are non-empty; otherwise deviceIdSynced stays
                // false, so a later updateDeviceIds can still supply them.
                if (null != install && !TextUtils.isEmpty(install.b()) && !TextUtils.isEmpty(install.c())) {
                    msManager.setBDDeviceID(install.b());
                    msManager.setInstallID(install.c());
                    deviceIdSynced = true;
                }
                msManager.report("_init_report_" + appId);
            }
            bdInstallStarted = true;
        }
    }



    /**
     * Throws NullPointerException for a null context or config or when no app id can be resolved.
     * Returns true only when the config is newly accepted and stored.
     */
    public static boolean registerConfig(Context context, SdkConfig config, String initParam, String extraParam) {

        synchronized (MetaSecTokenManager.class) {
            if (null == context) {
                throw new NullPointerException("context could not be null");
            }
            if (null == config) {
                throw new NullPointerException("config could not be null");
            }
            // appId wins when non-empty; with appId "" and fallbackAppId "1234" the config is
            // stored under "1234".
            String appID = (config.appId != null && config.appId.length() > 0) ? config.appId : config.fallbackAppId;
            if (appID == null || appID.length() <= 0) {
                throw new NullPointerException("appID must be set");
            }



            // SDK initialization runs once for the process, whatever app id triggers it.
            if (!initialized) {
                synchronized (MetaSecTokenManager.class) {
                    if (!initialized) {
                        initSdk(context, initParam);
                        initialized = true;
                    }
                }
            }

            if (!configs.containsKey(appID)) {
                // Fields are positional, so their order matters: ten strings, then collect mode,
                // report interval and debug flag as strings, then two nested arrays.
                JSONArray items = new JSONArray();
                items.put(config.safeString(config.appId));
                items.put(config.safeString(config.appName));
                items.put(config.safeString(config.fallbackAppId));
                items.put(config.safeString(config.appVersion));
                items.put(config.safeString(AppInfoProvider.getInfo()));
                items.put(config.safeString(config.channel));
                items.put(config.safeString(config.deviceId));
                items.put(config.safeString(config.installId));
                items.put(config.safeString(config.sessionId));
                items.put(config.safeString(config.userId));

                items.put(String.valueOf(config.collectMode));
                items.put(String.valueOf(config.reportInterval));
                items.put(String.valueOf(config.debugMode));

                JSONArray tags = new JSONArray();
                // Each map is flattened into alternating key and value entries, skipping empty
                // keys: {"a":"1","":"x"} becomes ["a","1"].
                for (Map.Entry<String, String> tag : config.customParams.entrySet()) {
                    if (!TextUtils.isEmpty(tag.getKey())) {
                        tags.put(config.safeString(tag.getKey()));
                        tags.put(config.safeString(tag.getValue()));
                    }
                }
                items.put(tags);

                JSONArray extras = new JSONArray();
                for (Map.Entry<String, String> entry : config.extraParams.entrySet()) {
                    if (!TextUtils.isEmpty(entry.getKey())) {
                        extras.put(config.safeString(entry.getKey()));
                        extras.put(config.safeString(entry.getValue()));
                    }
                }
                items.put(extras);

                // The dispatcher's result is cast to Boolean. Any value other than true leaves the
                // config unstored, and the method returns false.
                if ((Boolean) NativeCallDispatcher.call(0x04000001, items.toString())) {
                    configs.put(appID, config);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Order matters here. The application context is stored first for later lookups, one native
     * call runs before any handler is registered, and a second runs after the first two
     * registrations. The remaining handlers, the post-init hooks and a final call with the
     * application context come last.
     */
    static synchronized void initSdk(Context context, String initParam) {
        if (!initialized) {
            Context appCtx = context.getApplicationContext();
            AppContextHolder.getInstance().setContext(appCtx);
            DeviceInfoInitializer.init(appCtx, initParam);

            String resultBeforeHandlers = (String) NativeCallInvoker.invoke(16777217, 0, 0L, "", new byte[]{});
            NativeCallDispatcher.register(16777218, new Call01000002Handler());
            NativeCallDispatcher.register(16777217, new Call01000001Handler());

            String resultAfterFirstHandlers = (String) NativeCallInvoker.invoke(16777217, 0, 0L, "", new byte[]{});

            NativeCallDispatcher.register(16777219, new Call01000003Handler());
            NativeCallDispatcher.register(16777221, new Call01000005Handler());
            NativeCallDispatcher.register(16777222, new Call01000006Handler());
            NativeCallDispatcher.register(16777223, new Call01000007Handler());
            NativeCallDispatcher.register(16777224, new Call01000008Handler());
            NativeCallDispatcher.register(16777225, new Call01000009Handler());
            NativeCallDispatcher.register(16777226, new Call0100000AHandler());
            NativeCallDispatcher.register(16777228, new Call0100000CHandler());

            NativeCallDispatcher.register(16777232, new Call01000010Handler());
            NativeCallDispatcher.register(16777233, new Call01000011Handler());
            NativeCallDispatcher.register(16777235, new Call01000013Handler());
            NativeCallDispatcher.register(16777238, new Call01000016Handler());
            NativeCallDispatcher.register(16777239, new Call01000017Handler());
            NativeCallDispatcher.register(16777241, new Call01000019Handler());
            NativeCallDispatcher.register(16777242, new Call0100001AHandler());
            NativeCallDispatcher.register(16777243, new Call0100001BHandler());
            NativeCallDispatcher.register(16777244, new Call0100001CHandler());
            NativeCallDispatcher.register(16777245, new Call0100001DHandler());
            NativeCallDispatcher.register(16777246, new Call0100001EHandler());
            NativeCallDispatcher.register(16777247, new Call0100001FHandler());
            NativeCallDispatcher.register(16777248, new Call01000020Handler());
            NativeCallDispatcher.register(16777249, new Call01000021Handler());
            NativeCallDispatcher.register(16777250, new Call01000022Handler());
            NativeCallDispatcher.register(16777251, new Call01000023Handler());

            NativeCallDispatcher.register(16777240, new Call01000018Handler());
            NativeCallDispatcher.register(16777252, new Call01000024Handler());
            NativeCallDispatcher.register(16777253, new Call01000025Handler());
            NativeCallDispatcher.register(16777254, new Call01000026Handler());
            NativeCallDispatcher.register(16777255, new Call01000027Handler());
            NativeCallDispatcher.register(16777256, new Call01000028Handler());
            NativeCallDispatcher.register(16777257, new Call01000029Handler());
            NativeCallDispatcher.register(16777258, new Call0100002AHandler());
            NativeCallDispatcher.register(16777259, new Call0100002BHandler());
            NativeCallDispatcher.register(16777261, new Call0100002DHandler());

            NativeCallDispatcher.register(33554435, new Call02000003Handler());

            PostInitHook.run();
            com.volcengine.mobsecBiz.metasec.ml.a.a();

            // initialized is set only after the final native call, so a failure anywhere above
            // leaves it false.
            NativeCallInvoker.invoke(0x01000003, 0, 0L, null, appCtx);
            initialized = true;
        }
    }

    /**
     * Returns whatever the native dispatcher yields, cast to String; it does not require prior
     * initialization in this class.
     */
    public static String getDeviceId() {
        return (String) NativeCallDispatcher.call(0x04000003);
    }

    /**
     * Returns null, not throwing, when initSdk has not run, the native side returns no handle, or
     * appID has no stored config. The handle is cast to Long.
     */
    public static synchronized TokenSession createSession(String appID) {
        if (null == appID) {
            throw new NullPointerException("appID must be set");
        }

        if (!initialized) {
            return null;
        }

        final Object mNative = NativeCallDispatcher.call(0x04000002, appID);
        if (null == mNative) {
            return null;
        } else {
            SdkConfig config = configs.get(appID);
            if (null == config) {
                return null;
            } else {
                Context appContext = AppContextHolder.getInstance().getContext();

                return new TokenSessionImpl(config, appContext, (Long) mNative);
            }
        }
    }

    /**
     * Ignores empty tokens or app ids. Observers are called on the caller's thread, in the set's
     * iteration order.
     */
    public static void notifyTokenLoaded(String token, String appId) {
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(appId)) {
            if (tokenObservers.containsKey(appId)) {
                Set<ITokenObserver> tokenObservers = MetaSecTokenManager.tokenObservers.get(appId);
                if (tokenObservers != null && tokenObservers.size() > 0) {
                    for (ITokenObserver callback : tokenObservers) {
                        callback.onTokenLoaded(token);
                    }
                }
            }
        }
    }
}
