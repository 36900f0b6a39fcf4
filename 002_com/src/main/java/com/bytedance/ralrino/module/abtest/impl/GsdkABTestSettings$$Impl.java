/*
 * Stores A/B experiment values behind GsdkABTestSettings. Callers register experiments by key;
 * getValue marks the key exposed and returns the value in SettingsStorage, falling back to the
 * registered experiment value. updateSettings copies values for registered keys only from the app
 * settings JSON into storage and then saves the data's token. When passed null, it loads the
 * locally cached settings data itself, but only if the stored class version differs or the
 * metadata store reports that an update is due.
 */
package com.bytedance.ralrino.module.abtest.impl;

import com.bytedance.news.common.settings.api.SettingsData;
import com.google.gson.Gson;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ralrino.SettingsStorage;
import com.ralrino.SettingsContextHolder;
import com.ralrino.InstanceCreator;
import com.ralrino.ExposedManager;
import com.ralrino.LocalSettingsCache;
import com.ralrino.SettingsMetaStore;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class GsdkABTestSettings$$Impl implements GsdkABTestSettings {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Compared with the version saved for this class's settings key; a mismatch saves this value
     * and forces a reload from the local cache.
     */
    private static final int VERSION = -505288718;

    private static final Gson GSON = new Gson();
    private final ExposedManager mExposedManager;


    private final InstanceCreator mInstanceCreator = new InstanceCreator() {

        public static ChangeQuickRedirect changeQuickRedirect;

        @SuppressWarnings("unchecked")
        @Override
        public <T> T create(Class<T> type) {
            return null;
        }
    };

    private final ConcurrentHashMap<String, Object> mStickySettings = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, Object> mTransientSettings = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, Object> mCachedSettings = new ConcurrentHashMap<>();

    /**
     * Registered experiments by key. Only keys in this map are copied from incoming settings, and
     * their experiment values serve as defaults in getValue.
     */
    private final ConcurrentHashMap<String, ExperimentEntry> mRegisterExeriments = new ConcurrentHashMap<>();

    private SettingsStorage mStorage;

    /**
     * Both getValue and updateSettings read from and write to the given storage; the exposure
     * manager is taken from the shared settings context.
     */
    public GsdkABTestSettings$$Impl(SettingsStorage storage) {
        mStorage = storage;
        mExposedManager = ExposedManager.getInstance(SettingsContextHolder.getContext());
    }

    @Override
    public boolean register(String key, String desc, String controlValue, String experimentValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key,desc,controlValue,experimentValue}, this, changeQuickRedirect, false, 6775);
        if (result.isSupported) {
            return (boolean) result.result;
        }
        // A duplicate key is rejected and the first entry kept, so re-registering cannot change
        // its values; ABTestService uses the false result to skip an update.
        if (mRegisterExeriments.containsKey(key)) {
            return false;
        }
        ExperimentEntry entry = new ExperimentEntry(key, desc, controlValue, experimentValue);
        mRegisterExeriments.put(key, entry);
        return true;
    }

    @Override
    public String getValue(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 6776);
        if (result.isSupported) {
            return (String) result.result;
        }
        /**
         * 埋点，以保证对照组和实验组的都会被曝光
         */
        mExposedManager.markExposed(key);
        String value = null;
        // A stored value wins over the registered one even when it is empty; a key that is neither
        // stored nor registered yields null.
        if (mStorage.contains(key)) {
            value = mStorage.getString(key);
        }
        else {
            // 这里有可能用户第一次使用应用，并且没有拉取成功，所以直接返回实验组的值，因此跟platform定义的key需要跟实验组一样;
            ExperimentEntry entry = mRegisterExeriments.get(key);
            if (entry != null) {
                value = entry.getExperimentValue();
            }
        }
        return value;
    }

    @Override
    public void updateSettings(SettingsData settingsData) {
        if (PatchProxy.proxy(new Object[]{settingsData}, this, changeQuickRedirect, false, 6777).isSupported) {
            return;
        }
        final SettingsMetaStore settingsStore = SettingsMetaStore.getInstance(SettingsContextHolder.getContext());
        boolean needUpdate = false;
        // With null data: a version mismatch saves the new version and loads the local cache;
        // otherwise the cache is loaded only when shouldUpdate says so, and if not, nothing is
        // written.
        if (settingsData == null) {
            if (VERSION != settingsStore.getSettingsVersion("GSDK_ab_com.bytedance.ttgame.module.abtest.impl.GsdkABTestSettings")) {
                settingsStore.setSettingsVersion("GSDK_ab_com.bytedance.ttgame.module.abtest.impl.GsdkABTestSettings", VERSION);
                settingsData = LocalSettingsCache.getInstance(SettingsContextHolder.getContext()).getLocalSettingsData("");
                needUpdate = true;
            } else {
                needUpdate = settingsStore.shouldUpdate("GSDK_ab_com.bytedance.ttgame.module.abtest.impl.GsdkABTestSettings", "");
                if (needUpdate) {
                    settingsData = LocalSettingsCache.getInstance(SettingsContextHolder.getContext()).getLocalSettingsData("");
                }
            }
        }
        if (settingsData != null) {
            JSONObject settingsObject = settingsData.getAppSettings();
            if (settingsObject != null) {
                // Server keys with no registered experiment are ignored, so an experiment
                // registered after an update gets its server value only on a later update.
                for (String key : mRegisterExeriments.keySet()) {
                    if (settingsObject.has(key)) {
                        mStorage.putString(key, settingsObject.optString(key));
                    }
                }
            }
            // apply runs even when the data has no app settings object, and the data's token is
            // then saved under the class key.
            mStorage.apply();
            settingsStore.setToken("GSDK_ab_com.bytedance.ttgame.module.abtest.impl.GsdkABTestSettings", settingsData.getToken());
        }
    }


    /**
     * Holds one registered experiment's key, description and two values; the fields have no
     * setters, and getValue reads only experimentValue, as its fallback.
     */
    public static class ExperimentEntry {
        public static ChangeQuickRedirect changeQuickRedirect;

        private String key;
        private String desc;
        private String controlValue;
        private String experimentValue;


        public ExperimentEntry(String key, String desc, String controlValue, String experimentValue) {
            this.key = key;
            this.desc = desc;
            this.controlValue = controlValue;
            this.experimentValue = experimentValue;
        }

        public String getKey() {
            return key;
        }

        public String getDesc() {
            return desc;
        }

        public String getControlValue() {
            return controlValue;
        }

        public String getExperimentValue() {
            return experimentValue;
        }

    }
}
