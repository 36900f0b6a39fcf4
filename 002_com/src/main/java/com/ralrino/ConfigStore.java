/*
 * Stores long settings in a private SharedPreferences file behind one lazily created instance, so
 * values outlive the process. getInstance builds that instance with double-checked locking on a
 * volatile field, so every caller shares the same prefs handle. Each method first passes its
 * arguments to Robust's PatchProxy and returns the patched result when isSupported is set;
 * otherwise it reads or writes prefs.
 */
package com.ralrino;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 配置存储
 */
public class ConfigStore {
    /**
     * Null until set from outside this class; PatchProxy.proxy receives it on each call to decide
     * whether a patch takes over.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String SP_NAME = "morpheus_config";
    private static volatile ConfigStore instance;
    private SharedPreferences prefs;

    private ConfigStore() {
        // HostContext's context must be set before the first getInstance. Mode 0 is
        // MODE_PRIVATE, and the name equals SP_NAME.
        this.prefs = HostContext.getAppContext().getSharedPreferences("morpheus_config", 0);
    }

    public static ConfigStore getInstance() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "5f47c6f42c58fd1622057a3daff9a37d");
        if (proxy.isSupported) {
            return (ConfigStore) proxy.result;
        }
        if (instance == null) {
            synchronized (ConfigStore.class) {
                // The second null check stops two threads that both passed the first check from
                // each building an instance.
                if (instance == null) {
                    instance = new ConfigStore();
                }
            }
        }
        return instance;
    }

    public void putLong(@NonNull String str, long j) {
        if (PatchProxy.proxy(new Object[]{str, new Long(j)}, this, changeQuickRedirect, false, "62212800c363ffbb203451f83921ea3d").isSupported) {
            return;
        }
        // apply commits in memory at once and writes to disk in the background, so a following
        // getLong already sees the new value.
        this.prefs.edit().putLong(str, j).apply();
    }

    public long getLong(@NonNull String str, long j) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str, new Long(j)}, this, changeQuickRedirect, false, "f83e928796bc31a8b5a3f4bb82908272");
        // Unpatched, returns j when the key has never been stored.
        return proxy.isSupported ? ((Long) proxy.result).longValue() : this.prefs.getLong(str, j);
    }

}
