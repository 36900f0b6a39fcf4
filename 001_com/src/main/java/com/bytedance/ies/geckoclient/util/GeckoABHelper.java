/*
 * Keeps one process-wide helper, created eagerly in the static initializer, that holds an enable
 * flag and a map from string key to check-update listener. Callers register a listener under a
 * key, then report the start and end of an update check for that key through onStart and onEnd,
 * which pass the key on to the matching listener. The flag is only stored and read here: neither
 * onStart nor onEnd consults it.
 */
package com.bytedance.ies.geckoclient.util;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GeckoABHelper {
    private static GeckoABHelper sHelper;
    public static ChangeQuickRedirect changeQuickRedirect;
    private boolean enable;
    private Map<String, CheckUpdateListener> mListenerMap;

    public interface CheckUpdateListener {
        void onEnd(String str);

        void onStart(String str);
    }

    static {
        GeckoABHelper geckoABHelper = new GeckoABHelper();
        sHelper = geckoABHelper;
    }

    private GeckoABHelper() {
        this.enable = false;
        this.mListenerMap = new ConcurrentHashMap<>();
    }

    public static GeckoABHelper getInstance() {
        return sHelper;
    }

    public void enable() {
        this.enable = true;
    }

    public void disable() {
        this.enable = false;
    }

    public boolean isEnable() {
        return this.enable;
    }

    /**
     * A null key or null listener is ignored, which also keeps nulls out of the ConcurrentHashMap,
     * since that map rejects them. Registering an existing key replaces its earlier listener.
     */
    public void registerCheckUpdateListener(String str, CheckUpdateListener checkUpdateListener) {
        if (!PatchProxy.proxy(new Object[]{str, checkUpdateListener}, this, changeQuickRedirect, false, 4332).isSupported) {
            if (str == null || checkUpdateListener == null) {
                return;
            }
            this.mListenerMap.put(str, checkUpdateListener);
        }
    }

    /**
     * A null key, or a key with no registered listener, does nothing. onEnd below follows the same
     * rule.
     */
    public void onStart(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 4333).isSupported) {
            return;
        } else if (str != null) {
            CheckUpdateListener checkUpdateListener = this.mListenerMap.get(str);
            if (checkUpdateListener != null) {
                checkUpdateListener.onStart(str);
            }
        }
    }

    public void onEnd(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 4334).isSupported) {
            return;
        } else if (str != null) {
            CheckUpdateListener checkUpdateListener = this.mListenerMap.get(str);
            if (checkUpdateListener != null) {
                checkUpdateListener.onEnd(str);
            }
        }
    }
}
