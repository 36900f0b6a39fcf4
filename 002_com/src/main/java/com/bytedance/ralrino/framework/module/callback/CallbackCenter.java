/*
 * Keeps one ICallback per class key in a shared singleton map: code registers a listener with
 * putCallback, fetches it by the same class with getCallback, and drops it with removeCallback.
 * The first registration for a class stays until it is removed.
 */
package com.bytedance.ralrino.framework.module.callback;

import android.support.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of callbacks, keyed by their class.
 */
public class CallbackCenter {
public static ChangeQuickRedirect changeQuickRedirect;
private static CallbackCenter sCallbackCenter = new CallbackCenter();

private CallbackCenter() {}

public static CallbackCenter getInstance() {
    return sCallbackCenter;
}

private Map<Class<? extends ICallback>, ICallback> map = new HashMap<>();

/**
 * Register a callback; an existing one for the same class is kept
 */
public <T> void putCallback(@NonNull Class<T> tClass, @NonNull ICallback listener) {
    // When an installed Robust patch handles this call (isSupported), the method returns at once
    // and skips the body below.
    if (PatchProxy.proxy(new Object[]{tClass, listener}, this, changeQuickRedirect, false,
            "ace3b31a76f3460f012964bde05bcda8").isSupported) {
        return;
    }
    // A second putCallback for a key that is already present is ignored, so replacing a listener
    // needs removeCallback first.
    if (!map.containsKey(tClass)) {
        map.put((Class<? extends ICallback>) tClass, listener);
    }
}

/**
 * Get event listener
 */
public <T> T getCallback(Class<T> tClass) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{tClass}, this, changeQuickRedirect, false,
            "1c1427e687891e0e1d9742db8cf2e0b7");
    if (result.isSupported) {
        return (T) result.result;
    }
    // Returns null when nothing is registered, and the cast to T is unchecked, so the stored
    // listener must really be a T.
    return (T) map.get(tClass);
}

/**
 * Remove callback
 */
public <T> void removeCallback(Class<T> tClass) {
    if (PatchProxy.proxy(new Object[]{tClass}, this, changeQuickRedirect, false,
            "a3bb2bf79a458664ccdf10b69029eb04").isSupported) {
        return;
    }
    if (map.containsKey(tClass)) {
        map.remove(tClass);
    }
}

}
