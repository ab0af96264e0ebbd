// Stand-in for the norvabex SSP ad SDK, top level (com.norvabex.sspsdk): not the real SDK; the SDK's start settings.
package com.norvabex.sspsdk;

public class QySdkConfig {

    final String appId;
    final String appName;
    final QyCustomMade customMade;
    final boolean debug;

    private QySdkConfig(Builder builder) {
        appId = builder.appId;
        appName = builder.appName;
        customMade = builder.customMade;
        debug = builder.debug;
    }

    public static Builder newAdConfig() {
        return new Builder();
    }

    public static class Builder {
        private String appId;
        private String appName;
        private QyCustomMade customMade;
        private boolean debug;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder qyCustomMade(QyCustomMade customMade) {
            this.customMade = customMade;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public QySdkConfig build() {
            return new QySdkConfig(this);
        }
    }
}
