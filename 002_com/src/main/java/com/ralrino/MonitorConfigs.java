/*
 * Resolves monitor settings per caller key. Each static getter looks the key up in a shared
 * concurrent map of MonitorConfig instances and asks the config it finds, or the default config
 * when the key is null, empty or unregistered. The map starts with a DefaultMonitorConfig under
 * "default"; setDefaultConfig swaps both the fallback field and that entry, and putConfig
 * registers other keys. Each public method first offers the call to the hot-patch redirect in
 * changeQuickRedirect and returns its result if the redirect handles it. Getters read whatever is
 * registered at the moment they are called.
 */
package com.ralrino;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class MonitorConfigs {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 默认的配置信息
     */
    private static MonitorConfig defaultConfig = new DefaultMonitorConfig();
    /**
     * ConcurrentHashMap rejects null keys and values, so the early return on a null config in
     * putConfig keeps put from throwing; a null key still throws NullPointerException there.
     */
    private static ConcurrentHashMap<String, MonitorConfig> configMap = new ConcurrentHashMap<>();

    static {
        // Seeds the "default" key with the same instance held in defaultConfig, so an explicit
        // "default" lookup and the fallback give the same settings until one of them changes.
        configMap.put("default", defaultConfig);
    }

    /**
     * 设置默认配置,凡是未设置的默认都是走这边的
     */
    public static void setDefaultConfig(MonitorConfig config) {
        // When an installed hot patch handles this method, isSupported is true and the body below
        // is skipped.
        if(PatchProxy.proxy(new Object[]{config}, null, changeQuickRedirect, true, "3148a98e665a2a54cb81650f6ed5beae").isSupported){
            return;
        }
        // Replacing the field changes what every getter falls back to for empty or unregistered
        // keys; the map entry written next keeps an explicit "default" lookup in step.
        defaultConfig = config;
        //设置的default就是上面的配置
        putConfig("default", config);
    }

    /**
     * 支持设置自定义配置
     */
    public static void putConfig(String key, MonitorConfig config) {
        if(PatchProxy.proxy(new Object[]{key, config}, null, changeQuickRedirect, true, "8f5afc70c08f4e6b22539797c4daad7a").isSupported){
            return;
        }
        if (config == null){
            return;
        }
        // Registering an existing key overwrites its previous config.
        configMap.put(key, config);
    }

    /**
     * 获取配置里面的属性数据
     */
    public static int getMaxRecordCount(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, "6bb15d489027e904b023357785af8b13");
        if(result.isSupported){
            return (Integer) result.result;
        }
        // Null or empty keys and keys with no entry fall back to defaultConfig; for example, with
        // nothing registered, getMaxRecordCount("img") returns DefaultMonitorConfig's 120. isEmpty
        // is tested first, which keeps a null key from reaching configMap.get, where it would
        // throw.
        if (TextUtils.isEmpty(key) || configMap.get(key) == null){
            return defaultConfig.getMaxRecordCount();
        }else {
            return configMap.get(key).getMaxRecordCount();
        }
    }

    public static int getMaxTrafficRecordCount(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, "8307fc4b122e4350c7c4ec6148565974");
        if(result.isSupported){
            return (Integer) result.result;
        }
        if (TextUtils.isEmpty(key) || configMap.get(key) == null){
            return defaultConfig.getMaxTrafficRecordCount();
        }else {
            return configMap.get(key).getMaxTrafficRecordCount();
        }
    }

    /**
     * The url is passed unchanged to the chosen config, which decides the returned list; the
     * default config returns null.
     */
    public static List<String> getAllowedUrls(String key, String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, url}, null, changeQuickRedirect, true, "578130ece54310170be70c924909f0c7");
        if(result.isSupported){
            return (List<String>) result.result;
        }
        if (TextUtils.isEmpty(key) || configMap.get(key) == null){
            return defaultConfig.getAllowedUrls(url);
        }else {
            return configMap.get(key).getAllowedUrls(url);
        }
    }

    public static JSONObject getExtraParams(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, "ffa8f384fb7617e3863cfa17f4820e94");
        if(result.isSupported){
            return (JSONObject) result.result;
        }
        if (TextUtils.isEmpty(key) || configMap.get(key) == null){
            return defaultConfig.getExtraParams();
        }else {
            return configMap.get(key).getExtraParams();
        }
    }

    public static int getUploadRetryCount(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, "d0ba74af93ef4c3bc09c9c43c148c465");
        if(result.isSupported){
            return (Integer) result.result;
        }
        if (TextUtils.isEmpty(key) || configMap.get(key) == null){
            return defaultConfig.getUploadRetryCount();
        }else {
            return configMap.get(key).getUploadRetryCount();
        }
    }

    /**
     * Configs store seconds and this converts them to milliseconds: the default 15 becomes 15000.
     * The multiplication is done in int, so values above 2147483 seconds exceed the int range.
     */
    public static int getUploadIntervalMillis(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, "da1b233c9958b25c0c1600f96600646c");
        if(result.isSupported){
            return (Integer) result.result;
        }
        if (TextUtils.isEmpty(key) || configMap.get(key) == null){
            return defaultConfig.getUploadIntervalSeconds() * 1000;
        }else {
            return configMap.get(key).getUploadIntervalSeconds() * 1000;
        }
    }

    /**
     * The default config gives 600000 ms, which is ten minutes.
     */
    public static long getExpireMillis(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, "d50a3958126611f6b1fcc08164ad2ec2");
        if(result.isSupported){
            return (Long) result.result;
        }
        if (TextUtils.isEmpty(key) || configMap.get(key) == null){
            return defaultConfig.getExpireMillis();
        }else {
            return configMap.get(key).getExpireMillis();
        }
    }

    /**
     * With only the default config registered, this returns false for every key.
     */
    public static boolean isEnabled(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, "e3d381fd9e8abedbee2d60567089baf4");
        if(result.isSupported){
            return (Boolean) result.result;
        }
        if (TextUtils.isEmpty(key) || configMap.get(key) == null){
            return defaultConfig.isEnabled();
        }else {
            return configMap.get(key).isEnabled();
        }
    }

    public static List<String> getBlockedKeys(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, "0e743b8b98eed5e265467c55085d2681");
        if(result.isSupported){
            return (List<String>) result.result;
        }
        if (TextUtils.isEmpty(key) || configMap.get(key) == null){
            return defaultConfig.getBlockedKeys();
        }else {
            return configMap.get(key).getBlockedKeys();
        }
    }

    public static List<String> getFilteredUrls(String key, String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, url}, null, changeQuickRedirect, true, "6720519e2fbca02ecae5653d7ffc0208");
        if(result.isSupported){
            return (List<String>) result.result;
        }
        if (TextUtils.isEmpty(key) || configMap.get(key) == null){
            return defaultConfig.getFilteredUrls(url);
        }else {
            return configMap.get(key).getFilteredUrls(url);
        }
    }

    /**
     * Returns whatever string the chosen config maps the url to; the default config gives null.
     */
    public static String getHostReplacement(String key, String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, url}, null, changeQuickRedirect, true, "8f20baea42ddc9f530d89a238d7449d2");
        if(result.isSupported){
            return (String) result.result;
        }
        if (TextUtils.isEmpty(key) || configMap.get(key) == null){
            return defaultConfig.getHostReplacement(url);
        }else {
            return configMap.get(key).getHostReplacement(url);
        }
    }

    /**
     * The default config gives 40000 ms, which is forty seconds.
     */
    public static long getLongTimeoutMillis(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, "2a8d389f878e82678f3cf48ef87981c8");
        if(result.isSupported){
            return (Long) result.result;
        }
        if (TextUtils.isEmpty(key) || configMap.get(key) == null){
            return defaultConfig.getLongTimeoutMillis();
        }else {
            return configMap.get(key).getLongTimeoutMillis();
        }
    }
}
