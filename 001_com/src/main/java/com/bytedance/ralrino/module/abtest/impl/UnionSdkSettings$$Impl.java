/*
 * Serves the three union_sdk_config entries as typed objects and refreshes their stored JSON from
 * settings data. Each getter marks its key as exposed, reads an in-memory cache, and on a miss
 * parses the stored JSON string with Gson, caching only non-null results. updateSettings writes
 * new strings into the SettingsStorage and drops the matching cache entries, so the next getter
 * call parses again. When it gets no data, it uses a stored version, a default check or a mark to
 * decide whether to load settings itself.
 */
package com.bytedance.ralrino.module.abtest.impl;

import android.support.annotation.Nullable;

import com.bytedance.news.common.settings.api.SettingsData;
import com.bytedance.services.apm.api.IEnsure;
import com.bytedance.ralrino.module.abtest.api.CustomerServiceConfig;
import com.bytedance.ralrino.module.abtest.api.PayConfig;
import com.bytedance.ralrino.module.abtest.api.WebViewConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ralrino.AppContext;
import com.ralrino.ExposedManager;
import com.ralrino.SettingsInstanceCreator;
import com.ralrino.SettingsLoader;
import com.ralrino.SettingsPreferences;
import com.ralrino.SettingsStorage;
import com.ralrino.ServiceLocator;

import java.lang.reflect.Type;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class UnionSdkSettings$$Impl implements UnionSdkSettings {

  @Nullable
  @Override
  public WebViewConfig webViewConfig() {
    // A supported PatchProxy result is returned directly, skipping exposure marking and the cache.
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6330);
    if (proxyResult.isSupported) {
      return (WebViewConfig) proxyResult.result;
    }
    WebViewConfig result;
    // The key is marked as exposed on every call, even when the result ends up null.
    mExposedManager.markExposed("webview_config");
    // A cached object wins over storage until updateSettings removes the key after writing fresh
    // JSON.
    if (mCachedSettings.containsKey("webview_config")) {
      result = (WebViewConfig) mCachedSettings.get("webview_config");
    } else {
      // With no storage or no stored entry, null is returned and nothing is cached, so the next
      // call looks in storage again.
      if ((mStorage != null) && mStorage.contains("webview_config")) {
        String json = mStorage.getString("webview_config");
        try {
          // If Gson throws on malformed JSON, the trace is printed and null is returned, so the
          // bad string is parsed again on each call.
          result = GSON.fromJson(json, (Type) new TypeToken<WebViewConfig>(){}.getType());
        } catch (Exception e) {
          result = null;
          e.printStackTrace();
        }
      } else {
        result = null;
      }
      if (result != null) {
        mCachedSettings.put("webview_config", result);
      }
    }
    return result;
  }

  @Nullable
  @Override
  public PayConfig payConfig() {
    // Same exposure, cache and storage sequence as webViewConfig, under the key pay_config.
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6331);
    if (proxyResult.isSupported) {
      return (PayConfig) proxyResult.result;
    }
    PayConfig result;
    mExposedManager.markExposed("pay_config");
    if (mCachedSettings.containsKey("pay_config")) {
      result = (PayConfig) mCachedSettings.get("pay_config");
    } else {
      if ((mStorage != null) && mStorage.contains("pay_config")) {
        String json = mStorage.getString("pay_config");
        try {
          result = GSON.fromJson(json, (Type) new TypeToken<PayConfig>(){}.getType());
        } catch (Exception e) {
          result = null;
          e.printStackTrace();
        }
      } else {
        result = null;
      }
      if (result != null) {
        mCachedSettings.put("pay_config", result);
      }
    }
    return result;
  }

  @Nullable
  @Override
  public CustomerServiceConfig customerServiceConfig() {
    // Same sequence again, under the key customer_service_config.
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6332);
    if (proxyResult.isSupported) {
      return (CustomerServiceConfig) proxyResult.result;
    }
    CustomerServiceConfig result;
    mExposedManager.markExposed("customer_service_config");
    if (mCachedSettings.containsKey("customer_service_config")) {
      result = (CustomerServiceConfig) mCachedSettings.get("customer_service_config");
    } else {
      if ((mStorage != null) && mStorage.contains("customer_service_config")) {
        String json = mStorage.getString("customer_service_config");
        try {
          result = GSON.fromJson(json, (Type) new TypeToken<CustomerServiceConfig>(){}.getType());
        } catch (Exception e) {
          result = null;
          e.printStackTrace();
        }
      } else {
        result = null;
      }
      if (result != null) {
        mCachedSettings.put("customer_service_config", result);
      }
    }
    return result;
  }

  @Override
  public void updateSettings(SettingsData data) {
    if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 6333).isSupported) {
      return;
    }

    SettingsPreferences preferences = SettingsPreferences.getInstance(AppContext.getAppContext());
    // A null argument means the caller supplied no data, so one of the three branches below may
    // load it through SettingsLoader.
    if (data == null) {
      // A stored version other than this one means the local settings must be reloaded
      if (VERSION != preferences.getInt("union_sdk_config_com.bytedance.ralrino.module.abtest.impl.UnionSdkSettings")) {
        // When exposure tracking is enabled, the version is stored only if the load returned data.
        // For example, a null load with tracking on leaves the old version, so the next null call
        // loads again. With tracking off, the version is stored regardless.
        data = SettingsLoader.getInstance(AppContext.getAppContext()).loadSettings("");
        try {
          if (mExposedManager.isEnabled()) {
            if (data != null) {
              preferences.putInt("union_sdk_config_com.bytedance.ralrino.module.abtest.impl.UnionSdkSettings", VERSION);
            }
          } else {
            preferences.putInt("union_sdk_config_com.bytedance.ralrino.module.abtest.impl.UnionSdkSettings", VERSION);
          }
        } catch (Throwable e) {
          if (data != null) {
            preferences.putInt("union_sdk_config_com.bytedance.ralrino.module.abtest.impl.UnionSdkSettings", VERSION);
          }
          if (iEnsure != null) {
            iEnsure.ensureNotReachHere(e, "isUseOneSpForAppSettings error");
          }
        }
      } else if (preferences.isDefaultValue("union_sdk_config_com.bytedance.ralrino.module.abtest.impl.UnionSdkSettings", "")) {
        data = SettingsLoader.getInstance(AppContext.getAppContext()).loadSettings("");
      } else {
        try {
          // With tracking enabled, setMarked after the load keeps later calls from loading again
          // for this key.
          if ((data == null) && mExposedManager.isEnabled()) {
            if (!preferences.isMarked("union_sdk_config_com.bytedance.ralrino.module.abtest.impl.UnionSdkSettings")) {
              data = SettingsLoader.getInstance(AppContext.getAppContext()).loadSettings("");
              preferences.setMarked("union_sdk_config_com.bytedance.ralrino.module.abtest.impl.UnionSdkSettings");
            }
          }
        } catch (Throwable e) {
          if (iEnsure != null) {
            iEnsure.ensureNotReachHere(e, "isUseOneSpForAppSettings error");
          }
        }
      }
    }
    // Only keys present in the app settings JSON are overwritten; absent keys keep their stored
    // strings. optString turns a nested object into its JSON text, which the getters later parse.
    if ((data != null) && (mStorage != null)) {
      JSONObject json = data.getAppSettings();
      if (json != null) {
        if (json.has("webview_config")) {
          mStorage.putString("webview_config", json.optString("webview_config"));
          mCachedSettings.remove("webview_config");
        }
        if (json.has("pay_config")) {
          mStorage.putString("pay_config", json.optString("pay_config"));
          mCachedSettings.remove("pay_config");
        }
        if (json.has("customer_service_config")) {
          mStorage.putString("customer_service_config", json.optString("customer_service_config"));
          mCachedSettings.remove("customer_service_config");
        }
      }
      mStorage.apply();

      String mToken = data.getToken();
      // The token is saved even when getAppSettings returned null.
      preferences.putToken("union_sdk_config_com.bytedance.ralrino.module.abtest.impl.UnionSdkSettings", mToken);
    } else {
      if ((data == null) || (mStorage == null)) {
      }
    }
  }

  /**
   * The storage may be null; the getters then return null and updateSettings writes nothing.
   */
  public UnionSdkSettings$$Impl(SettingsStorage storage) {
    mStorage = storage;
    mExposedManager = ExposedManager.getInstance(AppContext.getAppContext());
    iEnsure = ServiceLocator.getService(IEnsure.class);
  }

  public static ChangeQuickRedirect changeQuickRedirect;

  /**
   * Compared with the int stored in preferences to decide whether settings must be reloaded.
   */
  private static final int VERSION = -1109951804;

  private final SettingsInstanceCreator mInstanceCreator = new SettingsInstanceCreator() {
    @Override
    public <T> T create(Class<T> cls) {
      return null;
    }
  };

  private ExposedManager mExposedManager;

  private IEnsure iEnsure;

  private SettingsStorage mStorage;

  private final ConcurrentHashMap<String, Object> mStickySettings = new ConcurrentHashMap<>();

  private final ConcurrentHashMap<String, Object> mTransientSettings = new ConcurrentHashMap<>();

  /**
   * Holds parsed objects by key across threads. ConcurrentHashMap rejects null values, so only
   * non-null results are put.
   */
  private final ConcurrentHashMap<String, Object> mCachedSettings = new ConcurrentHashMap<>();

  private static final Gson GSON = new Gson();
}
