package com.norvabex.sspsdk.config;

/**
 * SDK-wide values sent with the SDK's requests.
 */
public final class SdkConfig {

    private static final String VERSION = "1.10.0";
    private static final SdkConfig INSTANCE = new SdkConfig();

    private SdkConfig() {
    }

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    /**
     * The system's HTTP user agent, or "Dalvik" when the system has none.
     */
    public String getUserAgent() {
        String agent = System.getProperty("http.agent");
        return agent == null || agent.isEmpty() ? "Dalvik" : agent;
    }

    public String getVersion() {
        return VERSION;
    }
}
