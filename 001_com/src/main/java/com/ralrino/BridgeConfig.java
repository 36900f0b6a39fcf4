package com.ralrino;

/**
 * The bridge's global config; a disabled bridge answers no page calls.
 */
public class BridgeConfig {
    private final boolean debug;
    private final boolean enabled;
    private final String appName;
    private final boolean compatibleMode;
    private final boolean strictMode;

    private BridgeConfig(Builder builder) {
        debug = builder.debug;
        enabled = builder.enabled;
        appName = builder.appName;
        compatibleMode = builder.compatibleMode;
        strictMode = builder.strictMode;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getAppName() {
        return appName;
    }

    public static class Builder {
        private boolean debug;
        private boolean enabled = true;
        private String appName = "nativeapp";
        private boolean compatibleMode;
        private boolean strictMode;

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setCompatibleMode(boolean compatibleMode) {
            this.compatibleMode = compatibleMode;
            return this;
        }

        public Builder setStrictMode(boolean strictMode) {
            this.strictMode = strictMode;
            return this;
        }

        public BridgeConfig build() {
            return new BridgeConfig(this);
        }
    }
}
