/*
 * Backs GsdkABTestSettings with in-memory experiment registrations and a SettingsStorage for
 * fetched values. register records a key with its default. updateSettings copies the app-settings
 * JSON values of registered keys into storage, applies it and saves the settings token under a
 * fixed preference key. getValue records an exposure, then returns the stored value, the
 * registered default or null. Given null data, updateSettings falls back to the settings cache
 * only on a version change or expiry.
 */
package com.bytedance.ralrino.module.abtest.impl;

import com.bytedance.news.common.settings.api.SettingsData;
import com.google.gson.Gson;
import com.ralrino.AppContextHolder;
import com.ralrino.ExposureManager;
import com.ralrino.InstanceCreator;
import com.ralrino.SettingsCache;
import com.ralrino.SettingsPrefs;
import com.ralrino.SettingsStorage;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class GsdkABTestSettings$$Impl implements GsdkABTestSettings {
  private static final int VERSION = -505288718;
  private static final Gson GSON = new Gson();

  private final ConcurrentHashMap<String, Object> mStickySettings = new ConcurrentHashMap<String, Object>();

  private final ConcurrentHashMap<String, Object> mTransientSettings = new ConcurrentHashMap<String, Object>();

  private final ConcurrentHashMap<String, Object> mCachedSettings = new ConcurrentHashMap<String, Object>();

  /**
   * Registered experiments by key. Only these keys are copied from fetched settings, and only they
   * have defaults.
   */
  private final ConcurrentHashMap<String, ExperimentRegistration> mRegisterExeriments = new ConcurrentHashMap<>();


  private SettingsStorage mStorage;

  private ExposureManager mExposedManager;

  private final InstanceCreator mInstanceCreator = new InstanceCreator() {
    @Override
    public <T> T create(Class<T> type) {
      return null;
    }
  };

  public GsdkABTestSettings$$Impl(SettingsStorage storage) {
      this.mStorage = storage;
      this.mExposedManager = ExposureManager.getInstance(AppContextHolder.getContext());
  }

  @Override
  public boolean register(String key, String desc, String testValue, String defalultValue) {
      // A duplicate key keeps its first registration, so a later call's description and default
      // are ignored.
      if (mRegisterExeriments.containsKey(key)) {
          return false;
      }
      ExperimentRegistration registration = new ExperimentRegistration(key, desc, testValue, defalultValue);
      mRegisterExeriments.put(key, registration);
      return true;
  }

  @Override
  public String getValue(String key) {
      String value = null;
      mExposedManager.recordExposure(key);
      // A stored server value wins over the default. An unregistered key missing from storage
      // yields null.
      if (mStorage.contains(key)) {
          value = this.mStorage.getString(key);
      } else {
          ExperimentRegistration registration = mRegisterExeriments.get(key);
          if (registration != null) {
              value = registration.getDefaultValue();
          }
      }
      return value;
  }

  @Override
  public void updateSettings(SettingsData settingsData) {
    SettingsPrefs prefs = SettingsPrefs.getInstance(AppContextHolder.getContext());
    SettingsData settings = settingsData;
    // With no data passed in, cached settings are reloaded only when the stored version int
    // differs from VERSION (which is then saved) or the entry is expired. Otherwise nothing is
    // written.
    if (settings == null) {
      if (VERSION != prefs.getInt("GSDK_ab_com.bytedance.ttgame.module.abtest.impl.GsdkABTestSettings")) {
        prefs.putInt("GSDK_ab_com.bytedance.ttgame.module.abtest.impl.GsdkABTestSettings", VERSION);
        settings = SettingsCache.getInstance(AppContextHolder.getContext()).getSettings("");
      } else if (prefs.isExpired("GSDK_ab_com.bytedance.ttgame.module.abtest.impl.GsdkABTestSettings", "")) {
        settings = SettingsCache.getInstance(AppContextHolder.getContext()).getSettings("");
      }
    }
    if (settings != null) {
      JSONObject json = settings.getAppSettings();
      if (json != null) {
        // Only keys registered at this moment are copied. A key registered later keeps its default
        // until the next update, and a registered key absent from the JSON keeps its earlier
        // stored value. Example: with a and b registered, JSON {"a":1,"c":2} stores a as "1",
        // leaves b untouched and ignores c.
        Set<String> registerKeys = mRegisterExeriments.keySet();
        for (String key : registerKeys) {
            if (json.has(key)) {
                String experimentValue = json.optString(key);
                mStorage.putString(key, experimentValue);
            }
        }
      }
      // apply and the token save run even when the settings carry no app JSON.
      this.mStorage.apply();
      prefs.saveToken("GSDK_ab_com.bytedance.ttgame.module.abtest.impl.GsdkABTestSettings", settings.getToken());
    }
  }

    public static class ExperimentRegistration {
        private String key;
        private String desc;
        private String testValue;
        private String defaultValue;

        public ExperimentRegistration(String key, String desc, String testValue, String defaultValue) {
            this.key = key;
            this.desc = desc;
            this.testValue = testValue;
            this.defaultValue = defaultValue;
        }

        public String getKey() {
            return key;
        }

        public String getDesc() {
            return desc;
        }

        public String getTestValue() {
            return testValue;
        }

        public String getDefaultValue() {
            return defaultValue;
        }

    }
}
