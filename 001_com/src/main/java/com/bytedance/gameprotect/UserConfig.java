/*
 * Immutable settings passed to GameProtect.init, built through UserConfig.Builder. The builder
 * takes a context and an app id up front and keeps the application context of the one it is given.
 * It fills defaults: region BRANCH_OTHER (1), sandbox and packet channel off, and flavor
 * "unspecified". Setters return the builder for chaining, and build copies the current values into
 * a new UserConfig, so later setter calls leave configs already built unchanged.
 */
package com.bytedance.gameprotect;

import android.content.Context;
import android.support.annotation.Keep;

@Keep
public class UserConfig {
    public final Context appContext;
    public final String appId;
    public final int region;
    public final boolean  isSandbox;
    public final boolean usePacketChannel;
    public final String productFlavor;

    @Keep
    public final static class Builder {
        public Builder(Context context, String appId) {
            // getApplicationContext is called here, so the config holds the application-wide
            // context rather than the one passed in.
            mAppContext = context.getApplicationContext();
            mAppId = appId;

            // Set default values
            mRegion = BRANCH_OTHER;
            mIsSandbox = false;
            mUsePacketChannel = false;
            mProductFlavor = UNSPECIFIED_FLAVOR;
        }

        /**
         * Any int is stored without a range check; only 0 (BRANCH_CHINA) and 1 (BRANCH_OTHER) are
         * named in this class.
         */
        public Builder setRegion(int region) {
            mRegion = region;
            return this;
        }

        public Builder setSandbox(boolean sandbox) {
            mIsSandbox = sandbox;
            return this;
        }

        public Builder setUsePacketChannel(boolean isUse) {
            mUsePacketChannel = isUse;
            return this;
        }

        public Builder setProductFlavor(String productFlavor) {
            mProductFlavor = productFlavor;
            return this;
        }

        /**
         * Creates a UserConfig from the values set on this builder.
         * @return A {@link UserConfig} to GameProtect init.
         */
        public UserConfig build() {
            // Each call returns a fresh UserConfig holding the builder's values at that moment.
            return new UserConfig(this);
        }

        private static final String UNSPECIFIED_FLAVOR = "unspecified";
        /**
         * Region codes; BRANCH_OTHER is the default the constructor sets.
         */
        private static final int BRANCH_CHINA = 0;
        private static final int BRANCH_OTHER = 1;

        private final Context mAppContext;
        private final String mAppId;
        private int mRegion;
        private boolean mIsSandbox;
        private boolean mUsePacketChannel;
        private String mProductFlavor;
    }

    /**
     * Private, so a UserConfig can only come from Builder.build; each field is copied from the
     * builder one by one.
     */
    private UserConfig(Builder configBuilder) {
        appContext = configBuilder.mAppContext;
        appId = configBuilder.mAppId;
        region = configBuilder.mRegion;
        isSandbox = configBuilder.mIsSandbox;
        usePacketChannel = configBuilder.mUsePacketChannel;
        productFlavor = configBuilder.mProductFlavor;
    }
}
