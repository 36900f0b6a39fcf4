/*
 * Builds, on demand, a reflective registry of the bridge handlers declared on BridgeModule, keyed
 * by bridge name. getSubscriberInfoMap fills the name table on first use. When the requested name
 * belongs to BridgeModule, it registers that class through putSubscriberInfoMap and
 * putSubscriberInfo, then copies the registry to the caller.
 */
package com.bytedance.sdk.bridge;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ralrino.SubscriberIndex;
import com.ralrino.SubscriberParam;
import com.ralrino.SubscriberMethod;
import com.ralrino.SubscriberInfo;
import com.ralrino.BridgeModule;
import com.ralrino.ActivityHolder;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Uses the same registry scheme for BridgeModule alone. Its static maps are separate from
 * BridgeIndex_impl's, so the shared names "close", "onPageVisible", "onPageInvisible" and
 * "setTitle" resolve to BridgeModule here without clashing.
 */
public class BridgeIndex_js_bridge implements SubscriberIndex {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Holds at most one entry, for BridgeModule, created when its first handler is registered.
     */
    private static Map<Class<?>, SubscriberInfo> sSubscriberInfoMap = new HashMap<>();

    private static Map<String, Class<?>> sClassNameMap = new HashMap<>();

    /**
     * All six handlers are ASYNC. Repeated calls reflect them again and store them again into the
     * same SubscriberInfo.
     */
    public void putSubscriberInfoMap(Class<?> clazz) {
        if (PatchProxy.proxy(new Object[]{clazz}, this, changeQuickRedirect, false, 5621).isSupported) {
            return;
        }
        if (clazz.equals(BridgeModule.class)) {
            try {
                // close, setSwipeEnabled and setSwipeDisabled take no parameters, so their
                // descriptor arrays are empty. The two onPage handlers take only the
                // ActivityHolder, described by SubscriberParam(1).
                putSubscriberInfo(BridgeModule.class, BridgeModule.class.getDeclaredMethod("close", new Class[0]), "close", "public", "ASYNC", new SubscriberParam[0]);
                putSubscriberInfo(BridgeModule.class, BridgeModule.class.getDeclaredMethod("onPageVisible", new Class[]{ActivityHolder.class}), "onPageVisible", "public", "ASYNC", new SubscriberParam[]{new SubscriberParam(1)});
                putSubscriberInfo(BridgeModule.class, BridgeModule.class.getDeclaredMethod("onPageInvisible", new Class[]{ActivityHolder.class}), "onPageInvisible", "public", "ASYNC", new SubscriberParam[]{new SubscriberParam(1)});
                putSubscriberInfo(BridgeModule.class, BridgeModule.class.getDeclaredMethod("setSwipeEnabled", new Class[0]), "setSwipeEnabled", "public", "ASYNC", new SubscriberParam[0]);
                putSubscriberInfo(BridgeModule.class, BridgeModule.class.getDeclaredMethod("setSwipeDisabled", new Class[0]), "setSwipeDisabled", "public", "ASYNC", new SubscriberParam[0]);
                // setTitle here takes no ActivityHolder. Its first parameter is the "title" String,
                // followed by the JSONObject registered as "__all_params__".
                putSubscriberInfo(BridgeModule.class, BridgeModule.class.getDeclaredMethod("setTitle", new Class[]{String.class, JSONObject.class}), "setTitle", "protected", "ASYNC", new SubscriberParam[]{new SubscriberParam(0, String.class, "title", "", false), new SubscriberParam(0, JSONObject.class, "__all_params__", null, false)});
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                // Any missing method drops the whole BridgeModule entry, including handlers
                // registered before the failure.
                sSubscriberInfoMap.remove(BridgeModule.class);
            }
        }
    }

    /**
     * Works like the helper in BridgeIndex_impl but writes to this class's own static map.
     * setAccessible(true) allows a later reflective call on non-public methods.
     */
    private static void putSubscriberInfo(Class<?> clazz, Method method, String bridgeName, String access, String threadMode, SubscriberParam[] params) {
        if (PatchProxy.proxy(new Object[]{clazz, method, bridgeName, access, threadMode, params}, null, changeQuickRedirect, true, 5622).isSupported) {
            return;
        }
        method.setAccessible(true);
        SubscriberInfo subscriberInfo = null;
        if (sSubscriberInfoMap.containsKey(clazz)) {
            subscriberInfo = sSubscriberInfoMap.get(clazz);
        } else {
            subscriberInfo = new SubscriberInfo();
            sSubscriberInfoMap.put(clazz, subscriberInfo);
        }

        subscriberInfo.put(bridgeName, new SubscriberMethod(method, bridgeName, access, threadMode, params));
    }

    /**
     * Only BridgeModule names are known here. For any other name nothing is registered, but
     * whatever is already registered is still copied out.
     */
    @Override
    public void getSubscriberInfoMap(Map<Class<?>, SubscriberInfo> mapSubscriberInfo, String bridgeName) {
        if (PatchProxy.proxy(new Object[]{mapSubscriberInfo, bridgeName}, this, changeQuickRedirect, false, 5623).isSupported) {
            return;
        }
        // The table is filled in one pass, so an empty table means it has not yet been filled.
        if (sClassNameMap.isEmpty()) {
            getSubscriberClassMap();
        }

        if (sClassNameMap.containsKey(bridgeName)) {
            Class<?> subscriberClass = sClassNameMap.get(bridgeName);
            putSubscriberInfoMap(subscriberClass);
        }

        // The copied entries share their SubscriberInfo objects with this registry.
        mapSubscriberInfo.putAll(sSubscriberInfoMap);
    }

    /**
     * Six names, each mapped to BridgeModule and each matching a bridgeName registered in
     * putSubscriberInfoMap.
     */
    private void getSubscriberClassMap() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5624).isSupported) {
            return;
        }
        try {
            sClassNameMap.put("close", BridgeModule.class);
            sClassNameMap.put("onPageVisible", BridgeModule.class);
            sClassNameMap.put("onPageInvisible", BridgeModule.class);
            sClassNameMap.put("setSwipeEnabled", BridgeModule.class);
            sClassNameMap.put("setSwipeDisabled", BridgeModule.class);
            sClassNameMap.put("setTitle", BridgeModule.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refills the table on every call, then copies the name-to-class pairs to the caller; it
     * registers no handlers.
     */
    @Override
    public void getSubscriberClassMap(Map<String, Class<?>> mapSubscriberClass) {
        if (PatchProxy.proxy(new Object[]{mapSubscriberClass}, this, changeQuickRedirect, false, 5625).isSupported) {
            return;
        }
        getSubscriberClassMap();
        mapSubscriberClass.putAll(sClassNameMap);
    }
}
