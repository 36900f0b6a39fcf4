/*
 * Configuration for MiraManager.init, built only through the nested Builder because the
 * constructor is private. Builder fields hold the defaults, such as enabled, class-loader hook,
 * shared resources and ABI check on, four install threads and a 10000L load-wait timeout. build
 * copies them into a fresh instance with no checks. The collection fields are handed over by
 * reference, not copied, so the built object and its builder can share the same list, map or set.
 */
package com.ralrino;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Read-only after build: it has getters and no setters.
 */
public class MiraParam {
    private boolean enabled;
    private boolean debug;
    private boolean mShareRes;
    private boolean customHook;
    private boolean classLoaderHook;
    private boolean registerProviderInHost;
    private boolean fastDex2Oat;
    private boolean enableDeleteUndeclaredPlugin;
    private boolean checkMatchHostAbi;
    /**
     * This initializer is always overwritten by build, whose builder also defaults to 4.
     */
    private int installThreads = 4;
    private long loadPluginWaitTimeout;
    /**
     * Never null when built, since the builder starts from an empty list.
     */
    private List<String> supportPluginProcNames;
    private Map<String, String> redirectClassMap;
    /**
     * Stay null unless the matching builder setter is called.
     */
    private Set<String> withoutHookActivityRes;
    private Set<String> withoutHookClasses;

    /**
     * Only Builder.build can create an instance.
     */
    private MiraParam() {
    }

    public boolean getEnabled() {
        return enabled;
    }

    public boolean getDebug() {
        return debug;
    }

    public boolean getShareRes() {
        return mShareRes;
    }

    public boolean getCustomHook() {
        return customHook;
    }

    public boolean getRegisterProviderInHost() {
        return registerProviderInHost;
    }

    public List<String> getSupportPluginProcNames() {
        return supportPluginProcNames;
    }

    public long getLoadPluginWaitTimeout() {
        return loadPluginWaitTimeout;
    }

    public boolean getClassLoaderHook() {
        return classLoaderHook;
    }

    public boolean getFastDex2Oat() {
        return fastDex2Oat;
    }

    @Nullable
    public Map<String, String> getRedirectClassMap() {
        return redirectClassMap;
    }

    public Set<String> getWithoutHookActivityRes() {
        return withoutHookActivityRes;
    }

    public int getInstallThreads() {
        return installThreads;
    }

    public boolean getEnableDeleteUndeclaredPlugin() {
        return enableDeleteUndeclaredPlugin;
    }

    public boolean getCheckMatchHostAbi() {
        return checkMatchHostAbi;
    }

    public Set<String> getWithoutHookClasses() {
        return withoutHookClasses;
    }

    @Override
    public String toString() {
        return "MiraParam{" +
                "mEnable=" + enabled +
                ", mDebug=" + debug +
                ", mShareRes=" + mShareRes +
                ", mCustomHook=" + customHook +
                ", mRegisterProviderInHost=" + registerProviderInHost +
                ", mSupportPluginProcNames=" + supportPluginProcNames +
                ", mLoadPluginWaitTimeOut=" + loadPluginWaitTimeout +
                ", mClassLoaderHook=" + classLoaderHook +
                ", mFastDex2Oat=" + fastDex2Oat +
                ", mRedirectClassMap=" + redirectClassMap +
                ", mWithoutHookActivityRes=" + withoutHookActivityRes +
                ", mInstallThreads=" + installThreads +
                ", mEnableDeleteUndeclaredPlugin=" + enableDeleteUndeclaredPlugin +
                ", mCheckMatchHostAbi=" + checkMatchHostAbi +
                '}';
    }

    /**
     * Accumulates settings; each setter returns the builder so calls can be chained. Unlike
     * MiraParam's own fields, the booleans enabled, classLoaderHook, mShareRes and
     * checkMatchHostAbi default to true here.
     */
    public static class Builder {

        private boolean enabled = true;
        /**
         * Starts as the shared immutable empty list, which is swapped for a real list on the first
         * add.
         */
        private List<String> supportPluginProcNames = Collections.emptyList();
        private boolean registerProviderInHost;
        private boolean debug = false;
        private boolean customHook;
        private boolean classLoaderHook = true;
        private boolean fastDex2Oat;
        private boolean enableDeleteUndeclaredPlugin;
        private boolean checkMatchHostAbi = true;
        private Map<String, String> redirectClassMap;
        private int installThreads = 4;
        private boolean mShareRes = true;
        /**
         * Default wait passed on to MiraParam, in units the shown code does not fix.
         */
        private long loadPluginWaitTimeout = 10000L;
        private Set<String> withoutHookActivityRes;
        private Set<String> withoutHookClasses;

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setShareRes(boolean mShareRes) {
            this.mShareRes = mShareRes;
            return this;
        }

        public Builder setCustomHook(boolean customHook) {
            this.customHook = customHook;
            return this;
        }

        public Builder setRegisterProviderInHost(boolean registerProviderInHost) {
            this.registerProviderInHost = registerProviderInHost;
            return this;
        }

        @Deprecated
        public Builder ignoreLegacyFlag(boolean ignore) {
            return this;
        }

        public Builder addPluginProcName(String supportPluginProcName) {
            // Null or empty names are ignored.
            if (TextUtils.isEmpty(supportPluginProcName)) {
                return this;
            }
            // The first add replaces the immutable empty list with an ArrayList of initial
            // capacity 2. Later names are appended, and duplicates are kept.
            if (supportPluginProcNames.isEmpty()) {
                supportPluginProcNames = new ArrayList<>(2);
            }
            supportPluginProcNames.add(supportPluginProcName);
            return this;
        }

        public Builder setLoadPluginWaitTimeout(long loadPluginWaitTimeout) {
            this.loadPluginWaitTimeout = loadPluginWaitTimeout;
            return this;
        }

        public Builder setClassLoaderHook(boolean classLoaderHook) {
            this.classLoaderHook = classLoaderHook;
            return this;
        }

        /**
         * Stores the map by reference; null is allowed and stays null in the built params.
         */
        public Builder setRedirectClassMap(@Nullable Map<String, String> redirectClassMap) {
            this.redirectClassMap = redirectClassMap;
            return this;
        }

        public Builder setWithoutHookActivityRes(@Nullable Set<String> withoutHookActivityRes) {
            this.withoutHookActivityRes = withoutHookActivityRes;
            return this;
        }

        public Builder setFastDex2Oat(boolean fastDex2Oat) {
            this.fastDex2Oat = fastDex2Oat;
            return this;
        }

        /**
         * No range check: zero or negative values are stored as given.
         */
        public Builder setInstallThreads(int threads) {
            installThreads = threads;
            return this;
        }

        public Builder setEnableDeleteUndeclaredPlugin(boolean enable) {
            this.enableDeleteUndeclaredPlugin = enable;
            return this;
        }

        public Builder setCheckMatchHostAbi(boolean check) {
            this.checkMatchHostAbi = check;
            return this;
        }

        public Builder setWithoutHookClasses(@Nullable Set<String> withoutHookClasses) {
            this.withoutHookClasses = withoutHookClasses;
            return this;
        }

        /**
         * Each call returns a new instance. Because lists are shared, adding "b" after building
         * with ["a"] also changes the first build's list. A build made while the list was still
         * empty keeps the empty list.
         */
        public MiraParam build() {
            MiraParam miraParam = new MiraParam();
            miraParam.enabled = this.enabled;
            miraParam.debug = this.debug;
            miraParam.mShareRes = this.mShareRes;
            miraParam.customHook = this.customHook;
            miraParam.classLoaderHook = this.classLoaderHook;
            miraParam.registerProviderInHost = this.registerProviderInHost;
            miraParam.fastDex2Oat = this.fastDex2Oat;
            miraParam.enableDeleteUndeclaredPlugin = this.enableDeleteUndeclaredPlugin;
            miraParam.checkMatchHostAbi = this.checkMatchHostAbi;
            miraParam.installThreads = this.installThreads;
            miraParam.loadPluginWaitTimeout = this.loadPluginWaitTimeout;
            miraParam.withoutHookActivityRes = this.withoutHookActivityRes;
            miraParam.supportPluginProcNames = this.supportPluginProcNames;
            miraParam.redirectClassMap = this.redirectClassMap;
            miraParam.withoutHookClasses = this.withoutHookClasses;
            return miraParam;
        }
    }

}
