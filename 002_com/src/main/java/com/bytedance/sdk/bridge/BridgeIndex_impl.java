/*
 * Builds, on demand, a reflective registry that maps JavaScript bridge names to handler methods on
 * seven handler classes. getSubscriberInfoMap is the entry point. On first use it fills the
 * name-to-class table, then looks up the class that owns the requested name. It has
 * putSubscriberInfoMap reflect each handler of that class into SubscriberMethod records through
 * putSubscriberInfo, and finally copies everything registered so far into the caller's map. Both
 * tables are static, so registrations build up across calls and instances. Every method first
 * offers its call to the Robust PatchProxy and returns early when that reports the call as
 * supported.
 */
package com.bytedance.sdk.bridge;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ralrino.SubscriberIndex;
import com.ralrino.SubscriberParam;
import com.ralrino.SubscriberMethod;
import com.ralrino.SubscriberInfo;
import com.ralrino.ActivityHolder;
import com.ralrino.BrowserJsApi;
import com.ralrino.JsTitleHandlerBase;
import com.ralrino.PageLifecycleBridge;
import com.ralrino.AppInfoBridgeModule;
import com.ralrino.GalleryBridgeBase;
import com.ralrino.GalleryBridgeModule;
import com.ralrino.ClipboardBridgeModule;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BridgeIndex_impl implements SubscriberIndex {
    /**
     * Passed to every PatchProxy.proxy call below. The static putSubscriberInfo passes null as the
     * receiver and true as the static flag, while the instance methods pass this and false.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Registered handlers per class, filled lazily by putSubscriberInfo. A class appears here only
     * after a bridge name it owns has been requested, and its entry is removed again if any of its
     * declared handler methods cannot be found.
     */
    private static Map<Class<?>, SubscriberInfo> sSubscriberInfoMap = new HashMap<>();

    /**
     * Bridge name to owning class, filled in one pass by the private getSubscriberClassMap. Its
     * keys must match the bridgeName strings used in putSubscriberInfoMap, because
     * getSubscriberInfoMap uses this table to choose which class to register.
     */
    private static Map<String, Class<?>> sClassNameMap = new HashMap<>();

    /**
     * Registers every handler of one class. The match is by exact class equality, so a subclass or
     * any unlisted class falls through every branch and registers nothing. Calling it again for
     * the same class reflects each handler again and puts it again into the existing
     * SubscriberInfo.
     */
    public void putSubscriberInfoMap(Class<?> clazz) {
        if (PatchProxy.proxy(new Object[]{clazz}, this, changeQuickRedirect, false, 5616).isSupported) {
            return;
        }

        if (clazz.equals(JsTitleHandlerBase.class)) {
            try {
                // The SubscriberParam array lines up one-to-one, in order, with the reflected
                // parameter types. Here ActivityHolder pairs with SubscriberParam(1) and the String
                // pairs with the "title" param, which defaults to "".
                putSubscriberInfo(JsTitleHandlerBase.class, JsTitleHandlerBase.class.getDeclaredMethod("setTitle", new Class[]{ActivityHolder.class, String.class}), "setTitle", "protected", "ASYNC", new SubscriberParam[]{new SubscriberParam(1), new SubscriberParam(0, String.class, "title", "", false)});
            } catch (NoSuchMethodException e) {
                // getDeclaredMethod sees only methods declared on the class itself. A handler that
                // lives only on a superclass, or one whose parameter list changed, lands here, and
                // the class's whole entry is then dropped rather than left half-filled.
                e.printStackTrace();
                sSubscriberInfoMap.remove(JsTitleHandlerBase.class);
            }
        } else if (clazz.equals(PageLifecycleBridge.class)) {
            try {
                // The three lifecycle handlers share one shape: the ActivityHolder is their only
                // parameter, so each array holds a single SubscriberParam(1), and all three run in
                // ASYNC mode.
                putSubscriberInfo(PageLifecycleBridge.class, PageLifecycleBridge.class.getDeclaredMethod("onPageVisible", new Class[]{ActivityHolder.class}), "onPageVisible", "protected", "ASYNC", new SubscriberParam[]{new SubscriberParam(1)});
                putSubscriberInfo(PageLifecycleBridge.class, PageLifecycleBridge.class.getDeclaredMethod("onPageInvisible", new Class[]{ActivityHolder.class}), "onPageInvisible", "protected", "ASYNC", new SubscriberParam[]{new SubscriberParam(1)});
                putSubscriberInfo(PageLifecycleBridge.class, PageLifecycleBridge.class.getDeclaredMethod("onPageStateChange", new Class[]{ActivityHolder.class}), "onPageStateChange", "protected", "ASYNC", new SubscriberParam[]{new SubscriberParam(1)});
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                sSubscriberInfoMap.remove(PageLifecycleBridge.class);
            }
        } else if (clazz.equals(BrowserJsApi.class)) {
            try {
                // The bridge name is what JavaScript calls, and it may differ from the Java method
                // name; for example, the method showNavBar is registered as view.setNavBarVisible
                // below. Only close and openByNew are marked public in this class, and every
                // handler here is SYNC.
                putSubscriberInfo(BrowserJsApi.class, BrowserJsApi.class.getDeclaredMethod("close", new Class[]{ActivityHolder.class}), "close", "public", "SYNC", new SubscriberParam[]{new SubscriberParam(1)});
                // Handlers that take a JSONObject describe it as "__all_params__" with a null
                // default, while String parameters default to "".
                putSubscriberInfo(BrowserJsApi.class, BrowserJsApi.class.getDeclaredMethod("open", new Class[]{ActivityHolder.class, JSONObject.class}), "open", "protected", "SYNC", new SubscriberParam[]{new SubscriberParam(1), new SubscriberParam(0, JSONObject.class, "__all_params__", null, false)});
                putSubscriberInfo(BrowserJsApi.class, BrowserJsApi.class.getDeclaredMethod("showNavBar", new Class[]{ActivityHolder.class, JSONObject.class}), "view.setNavBarVisible", "protected", "SYNC", new SubscriberParam[]{new SubscriberParam(1), new SubscriberParam(0, JSONObject.class, "__all_params__", null, false)});
                putSubscriberInfo(BrowserJsApi.class, BrowserJsApi.class.getDeclaredMethod("hideNavBar", new Class[]{ActivityHolder.class, JSONObject.class}), "view.setNavBarInvisible", "protected", "SYNC", new SubscriberParam[]{new SubscriberParam(1), new SubscriberParam(0, JSONObject.class, "__all_params__", null, false)});
                putSubscriberInfo(BrowserJsApi.class, BrowserJsApi.class.getDeclaredMethod("showEditor", new Class[]{ActivityHolder.class, JSONObject.class}), "view.showEditor", "protected", "SYNC", new SubscriberParam[]{new SubscriberParam(1), new SubscriberParam(0, JSONObject.class, "__all_params__", null, false)});
                putSubscriberInfo(BrowserJsApi.class, BrowserJsApi.class.getDeclaredMethod("enableTitleBar", new Class[]{ActivityHolder.class, JSONObject.class}), "view.enableTitleBar", "protected", "SYNC", new SubscriberParam[]{new SubscriberParam(1), new SubscriberParam(0, JSONObject.class, "__all_params__", null, false)});
                putSubscriberInfo(BrowserJsApi.class, BrowserJsApi.class.getDeclaredMethod("enableNavBar", new Class[]{ActivityHolder.class, JSONObject.class}), "view.enableNavBar", "protected", "SYNC", new SubscriberParam[]{new SubscriberParam(1), new SubscriberParam(0, JSONObject.class, "__all_params__", null, false)});
                putSubscriberInfo(BrowserJsApi.class, BrowserJsApi.class.getDeclaredMethod("setOrientation", new Class[]{ActivityHolder.class, JSONObject.class}), "view.setOrientation", "protected", "SYNC", new SubscriberParam[]{new SubscriberParam(1), new SubscriberParam(0, JSONObject.class, "__all_params__", null, false)});
                putSubscriberInfo(BrowserJsApi.class, BrowserJsApi.class.getDeclaredMethod("openUrlByOutBrowser", new Class[]{ActivityHolder.class, JSONObject.class}), "view.openByOutBrowser", "protected", "SYNC", new SubscriberParam[]{new SubscriberParam(1), new SubscriberParam(0, JSONObject.class, "__all_params__", null, false)});
                // The descriptors follow declaration order, so the second to fifth String
                // parameters of openByNewWebView receive title, url, page_name and enter_from in
                // that order.
                putSubscriberInfo(BrowserJsApi.class, BrowserJsApi.class.getDeclaredMethod("openByNewWebView", new Class[]{ActivityHolder.class, String.class, String.class, String.class, String.class}), "openByNew", "public", "SYNC", new SubscriberParam[]{new SubscriberParam(1), new SubscriberParam(0, String.class, "title", "", false), new SubscriberParam(0, String.class, "url", "", false), new SubscriberParam(0, String.class, "page_name", "", false), new SubscriberParam(0, String.class, "enter_from", "", false)});
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                sSubscriberInfoMap.remove(BrowserJsApi.class);
            }
        } else if (clazz.equals(AppInfoBridgeModule.class)) {
            try {
                // getAppInfo is the only public handler of this class; all the others are
                // protected.
                putSubscriberInfo(AppInfoBridgeModule.class, AppInfoBridgeModule.class.getDeclaredMethod("getAppInfo", new Class[]{ActivityHolder.class}), "getAppInfo", "public", "SYNC", new SubscriberParam[]{new SubscriberParam(1)});
                putSubscriberInfo(AppInfoBridgeModule.class, AppInfoBridgeModule.class.getDeclaredMethod("sendLogV3", new Class[]{ActivityHolder.class, JSONObject.class}), "sendLogV3", "protected", "SYNC", new SubscriberParam[]{new SubscriberParam(1), new SubscriberParam(0, JSONObject.class, "__all_params__", null, false)});
                // This handler and the next two take no ActivityHolder, so no SubscriberParam(1)
                // leads their arrays.
                putSubscriberInfo(AppInfoBridgeModule.class, AppInfoBridgeModule.class.getDeclaredMethod("registerExperiments", new Class[]{String.class, String.class, String.class, Object.class}), "registerExperiments", "protected", "SYNC", new SubscriberParam[]{new SubscriberParam(0, String.class, "key", "", false), new SubscriberParam(0, String.class, "owner", "", false), new SubscriberParam(0, String.class, "desc", "", false), new SubscriberParam(0, Object.class, "defaultValue", null, false)});
                putSubscriberInfo(AppInfoBridgeModule.class, AppInfoBridgeModule.class.getDeclaredMethod("getExperimentValue", new Class[]{String.class, String.class}), "getExperimentValue", "protected", "SYNC", new SubscriberParam[]{new SubscriberParam(0, String.class, "key", "", false), new SubscriberParam(0, String.class, "exposure", "", false)});
                // trackHeader takes no arguments, so both the reflected parameter list and the
                // SubscriberParam array are empty.
                putSubscriberInfo(AppInfoBridgeModule.class, AppInfoBridgeModule.class.getDeclaredMethod("trackHeader", new Class[0]), "trackHeader", "protected", "SYNC", new SubscriberParam[0]);
                // The Java method getCommonHeader is exposed under the bridge name
                // getUnionCommonParams, which is also the key listed for it in the class table.
                putSubscriberInfo(AppInfoBridgeModule.class, AppInfoBridgeModule.class.getDeclaredMethod("getCommonHeader", new Class[]{ActivityHolder.class}), "getUnionCommonParams", "protected", "SYNC", new SubscriberParam[]{new SubscriberParam(1)});
                putSubscriberInfo(AppInfoBridgeModule.class, AppInfoBridgeModule.class.getDeclaredMethod("showToast", new Class[]{ActivityHolder.class, String.class, String.class}), "showToast", "protected", "SYNC", new SubscriberParam[]{new SubscriberParam(1), new SubscriberParam(0, String.class, "text", "", false), new SubscriberParam(0, String.class, "type", "", false)});
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                sSubscriberInfoMap.remove(AppInfoBridgeModule.class);
            }
        } else if (clazz.equals(GalleryBridgeBase.class)) {
            try {
                // GalleryBridgeBase and GalleryBridgeModule are separate classes with separate
                // entries. gallery resolves to the base class and is SYNC, while saveImage
                // resolves to the module and is ASYNC.
                putSubscriberInfo(GalleryBridgeBase.class, GalleryBridgeBase.class.getDeclaredMethod("gallery", new Class[]{ActivityHolder.class, JSONObject.class}), "gallery", "public", "SYNC", new SubscriberParam[]{new SubscriberParam(1), new SubscriberParam(0, JSONObject.class, "__all_params__", null, false)});
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                sSubscriberInfoMap.remove(GalleryBridgeBase.class);
            }
        } else if (clazz.equals(GalleryBridgeModule.class)) {
            try {
                putSubscriberInfo(GalleryBridgeModule.class, GalleryBridgeModule.class.getDeclaredMethod("saveImage", new Class[]{ActivityHolder.class, JSONObject.class}), "saveImage", "protected", "ASYNC", new SubscriberParam[]{new SubscriberParam(1), new SubscriberParam(0, JSONObject.class, "__all_params__", null, false)});
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                sSubscriberInfoMap.remove(GalleryBridgeModule.class);
            }
        } else if (clazz.equals(ClipboardBridgeModule.class)) {
            try {
                // Both the content String and the whole JSONObject are passed in, and the
                // JSONObject again appears under "__all_params__".
                putSubscriberInfo(ClipboardBridgeModule.class, ClipboardBridgeModule.class.getDeclaredMethod("setClipboardDataBridge", new Class[]{ActivityHolder.class, String.class, JSONObject.class}), "setClipboardData", "protected", "SYNC", new SubscriberParam[]{new SubscriberParam(1), new SubscriberParam(0, String.class, "content", "", false), new SubscriberParam(0, JSONObject.class, "__all_params__", null, false)});
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                sSubscriberInfoMap.remove(ClipboardBridgeModule.class);
            }
        }
    }

    /**
     * Adds one handler record to the class's SubscriberInfo. On first use it creates that
     * SubscriberInfo and stores it, so later handlers of the same class share it.
     * setAccessible(true) lets the protected handler methods be invoked reflectively later.
     */
    private static void putSubscriberInfo(Class<?> clazz, Method method, String bridgeName, String access, String threadMode, SubscriberParam[] params) {
        if (PatchProxy.proxy(new Object[]{clazz, method, bridgeName, access, threadMode, params}, null, changeQuickRedirect, true, 5617).isSupported) {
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

        // The record carries the reflected Method together with the bridge name, access, thread
        // mode and parameter descriptors given by the caller.
        subscriberInfo.put(bridgeName, new SubscriberMethod(method, bridgeName, access, threadMode, params));
    }

    /**
     * Resolves one bridge name to its class, registers that class, then copies the whole registry
     * out. For example, a request for "view.showEditor" finds BrowserJsApi and registers its ten
     * handlers. The caller then receives BrowserJsApi plus every class registered by earlier
     * requests. An unknown name registers nothing, but what already exists is still copied.
     */
    @Override
    public void getSubscriberInfoMap(Map<Class<?>, SubscriberInfo> mapSubscriberInfo, String bridgeName) {
        if (PatchProxy.proxy(new Object[]{mapSubscriberInfo, bridgeName}, this, changeQuickRedirect, false, 5618).isSupported) {
            return;
        }
        // The table is filled in one pass, so an empty table marks the first fill.
        // getSubscriberClassMap(Map) may already have filled it.
        if (sClassNameMap.isEmpty()) {
            getSubscriberClassMap();
        }

        if (sClassNameMap.containsKey(bridgeName)) {
            Class<?> subscriberClass = sClassNameMap.get(bridgeName);
            putSubscriberInfoMap(subscriberClass);
        }

        // putAll copies the map entries, so the caller's map holds the same SubscriberInfo objects
        // as this registry.
        mapSubscriberInfo.putAll(sSubscriberInfoMap);
    }

    /**
     * Lists every bridge name with its owning class. Running it again puts the same pairs again,
     * which leaves the table unchanged.
     */
    private void getSubscriberClassMap() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5619).isSupported) {
            return;
        }
        try {
            sClassNameMap.put("setTitle", JsTitleHandlerBase.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            sClassNameMap.put("onPageVisible", PageLifecycleBridge.class);
            sClassNameMap.put("onPageInvisible", PageLifecycleBridge.class);
            sClassNameMap.put("onPageStateChange", PageLifecycleBridge.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // BrowserJsApi owns ten names, matching the ten handlers registered for it in
            // putSubscriberInfoMap.
            sClassNameMap.put("close", BrowserJsApi.class);
            sClassNameMap.put("open", BrowserJsApi.class);
            sClassNameMap.put("view.setNavBarVisible", BrowserJsApi.class);
            sClassNameMap.put("view.setNavBarInvisible", BrowserJsApi.class);
            sClassNameMap.put("view.showEditor", BrowserJsApi.class);
            sClassNameMap.put("view.enableTitleBar", BrowserJsApi.class);
            sClassNameMap.put("view.enableNavBar", BrowserJsApi.class);
            sClassNameMap.put("view.setOrientation", BrowserJsApi.class);
            sClassNameMap.put("view.openByOutBrowser", BrowserJsApi.class);
            sClassNameMap.put("openByNew", BrowserJsApi.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // AppInfoBridgeModule owns seven names, including getUnionCommonParams, whose handler
            // is the Java method getCommonHeader.
            sClassNameMap.put("getAppInfo", AppInfoBridgeModule.class);
            sClassNameMap.put("sendLogV3", AppInfoBridgeModule.class);
            sClassNameMap.put("registerExperiments", AppInfoBridgeModule.class);
            sClassNameMap.put("getExperimentValue", AppInfoBridgeModule.class);
            sClassNameMap.put("trackHeader", AppInfoBridgeModule.class);
            sClassNameMap.put("getUnionCommonParams", AppInfoBridgeModule.class);
            sClassNameMap.put("showToast", AppInfoBridgeModule.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            sClassNameMap.put("gallery", GalleryBridgeBase.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            sClassNameMap.put("saveImage", GalleryBridgeModule.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            sClassNameMap.put("setClipboardData", ClipboardBridgeModule.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike getSubscriberInfoMap, this refills the table on every call rather than only when it
     * is empty. It then copies all name-to-class pairs to the caller and registers no handlers.
     */
    @Override
    public void getSubscriberClassMap(Map<String, Class<?>> mapSubscriberClass) {
        if (PatchProxy.proxy(new Object[]{mapSubscriberClass}, this, changeQuickRedirect, false, 5620).isSupported) {
            return;
        }
        getSubscriberClassMap();
        mapSubscriberClass.putAll(sClassNameMap);
    }
}
