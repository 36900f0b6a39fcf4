/*
 * Process-wide registry that maps a class's canonical name to a service object, stored with
 * setApiService and read with getApiService. Both accessors are synchronized on the singleton,
 * which guards the unsynchronised HashMap across threads.
 */
package com.bytedance.ugame.framework.module.applog;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.HashMap;
import java.util.Map;

public class InternalServiceManager {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Keyed by Class.getCanonicalName; a second setApiService for the same class replaces the
     * earlier object.
     */
    private final Map<String, Object> apiServices = new HashMap<>();

    private static volatile InternalServiceManager instance;

    private InternalServiceManager() {
    }

    public static InternalServiceManager getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true,
                "2e702979bde067ded66c2c51fce175cd");
        if (result.isSupported) {
            return (InternalServiceManager) result.result;
        }
        if (instance == null) {
            synchronized (InternalServiceManager.class) {
                if (instance == null) {
                    instance = new InternalServiceManager();
                }
            }
        }
        return instance;
    }

    public synchronized <T> T getApiService(Class<T> tClass) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{tClass}, this, changeQuickRedirect, false,
                "bf499ee487c3b0d302d9529e6db9f6be");
        if (result.isSupported) {
            return (T) result.result;
        }
        // The stored object is cast unchecked to T; a wrong type registered under this name
        // surfaces as a ClassCastException at the caller.
        T apiService = (T) apiServices.get(tClass.getCanonicalName());
        if (apiService != null) {
            return apiService;
        }

        apiServices.put(tClass.getCanonicalName(), apiService);
        return apiService;
    }

    /**
     * Accepts any Object without checking it against tClass.
     */
    public synchronized <T> void setApiService(Class<T> tClass, Object factory) {
        if (PatchProxy.proxy(new Object[]{tClass, factory}, this, changeQuickRedirect, false,
                "fce5a31a8c01afad966e7b591d5d9c06").isSupported) {
            return;
        }
        apiServices.put(tClass.getCanonicalName(), factory);
    }

}
