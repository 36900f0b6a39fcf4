package com.bytedance.sdk.bridge;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ralrino.SubscriberIndex;
import com.ralrino.SubscriberParam;
import com.ralrino.SubscriberMethod;
import com.ralrino.SubscriberInfo;
import com.ralrino.BridgeContext;
import com.ralrino.ViewBridge;
import com.ralrino.TitleBridge;
import com.ralrino.PageStateBridge;
import com.ralrino.AppBridge;
import com.ralrino.GalleryBridge;
import com.ralrino.ImageBridge;
import com.ralrino.ClipboardBridge;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Maps bridge names to the bridge classes and reflected handler methods that serve them. Both
 * tables are static, so every instance shares and fills the same registry.
 */
public class BridgeIndex_impl implements SubscriberIndex {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * A class appears here only after one of its bridge names has been looked up through
     * getSubscriberInfoMap.
     */
    private static Map<Class<?>, SubscriberInfo> sSubscriberInfoMap = new HashMap<>();

    /**
     * Maps each bridge name to its owning class. Every bridgeName passed to putSubscriberInfo
     * below needs a matching key here, or lookups by that name never register its class.
     */
    private static Map<String, Class<?>> sClassNameMap = new HashMap<>();

    /**
     * Registers every handler of one bridge class. If any getDeclaredMethod lookup fails, the
     * class's whole entry is dropped, so a class ends up either fully registered or absent. A
     * class not listed here is ignored.
     */
    public void putSubscriberInfoMap(Class<?> clazz) {
        // When a Robust patch is active for this method, the patched body runs instead and the
        // rest is skipped; every method below opens with the same check.
        if (PatchProxy.proxy(new Object[]{clazz}, this, changeQuickRedirect, false, 5616).isSupported) {
            return;
        }

        if (clazz.equals(TitleBridge.class)) {
            try {
                // The SubscriberParam array lines up one-to-one, in order, with the reflected
                // parameter types. Here BridgeContext pairs with SubscriberParam(1) and the String
                // pairs with the "title" param, which defaults to "".
                putSubscriberInfo(TitleBridge.class, TitleBridge.class.getDeclaredMethod("setTitle", new Class[]{BridgeContext.class, String.class}), "setTitle", "protected", "ASYNC", new SubscriberParam[]{new SubscriberParam(1), new SubscriberParam(0, String.class, "title", "", false)});
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                // This also discards entries left by any earlier successful call for this class.
                sSubscriberInfoMap.remove(TitleBridge.class);
            }
        } else if (clazz.equals(PageStateBridge.class)) {
            try {
                putSubscriberInfo(PageStateBridge.class, PageStateBridge.class.getDeclaredMethod("onPageVisible", new Class[]{BridgeContext.class}), "onPageVisible", "protected", "ASYNC", new SubscriberParam[]{new SubscriberParam(1)});
                putSubscriberInfo(PageStateBridge.class, PageStateBridge.class.getDeclaredMethod("onPageInvisible", new Class[]{BridgeContext.class}), "onPageInvisible", "protected", "ASYNC", new SubscriberParam[]{new SubscriberParam(1)});
                putSubscriberInfo(PageStateBridge.class, PageStateBridge.class.getDeclaredMethod("onPageStateChange", new Class[]{BridgeContext.class}), "onPageStateChange", "protected", "ASYNC", new SubscriberParam[]{new SubscriberParam(1)});
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                sSubscriberInfoMap.remove(PageStateBridge.class);
            }
        } else if (clazz.equals(ViewBridge.class)) {
            try {
                putSubscriberInfo(ViewBridge.class, ViewBridge.class.getDeclaredMethod("close", new Class[]{BridgeContext.class}), "close", "public", "SYNC", new SubscriberParam[]{new SubscriberParam(1)});
                putSubscriberInfo(ViewBridge.class, ViewBridge.class.getDeclaredMethod("open", new Class[]{BridgeContext.class, JSONObject.class}), "open", "protected", "SYNC", new SubscriberParam[]{new SubscriberParam(1), new SubscriberParam(0, JSONObject.class, "__all_params__", null, false)});
                // The bridge name need not match the Java method name: showNavBar is exposed as
                // "view.setNavBarVisible". JSONObject parameters are registered under
                // "__all_params__" with a null default.
                putSubscriberInfo(ViewBridge.class, ViewBridge.class.getDeclaredMethod("showNavBar", new Class[]{BridgeContext.class, JSONObject.class}), "view.setNavBarVisible", "protected", "SYNC", new SubscriberParam[]{new SubscriberParam(1), new SubscriberParam(0, JSONObject.class, "__all_params__", null, false)});
                putSubscriberInfo(ViewBridge.class, ViewBridge.class.getDeclaredMethod("hideNavBar", new Class[]{BridgeContext.class, JSONObject.class}), "view.setNavBarInvisible", "protected", "SYNC", new SubscriberParam[]{new SubscriberParam(1), new SubscriberParam(0, JSONObject.class, "__all_params__", null, false)});
                putSubscriberInfo(ViewBridge.class, ViewBridge.class.getDeclaredMethod("showEditor", new Class[]{BridgeContext.class, JSONObject.class}), "view.showEditor", "protected", "SYNC", new SubscriberParam[]{new SubscriberParam(1), new SubscriberParam(0, JSONObject.class, "__all_params__", null, false)});
                putSubscriberInfo(ViewBridge.class, ViewBridge.class.getDeclaredMethod("enableTitleBar", new Class[]{BridgeContext.class, JSONObject.class}), "view.enableTitleBar", "protected", "SYNC", new SubscriberParam[]{new SubscriberParam(1), new SubscriberParam(0, JSONObject.class, "__all_params__", null, false)});
                putSubscriberInfo(ViewBridge.class, ViewBridge.class.getDeclaredMethod("enableNavBar", new Class[]{BridgeContext.class, JSONObject.class}), "view.enableNavBar", "protected", "SYNC", new SubscriberParam[]{new SubscriberParam(1), new SubscriberParam(0, JSONObject.class, "__all_params__", null, false)});
                putSubscriberInfo(ViewBridge.class, ViewBridge.class.getDeclaredMethod("setOrientation", new Class[]{BridgeContext.class, JSONObject.class}), "view.setOrientation", "protected", "SYNC", new SubscriberParam[]{new SubscriberParam(1), new SubscriberParam(0, JSONObject.class, "__all_params__", null, false)});
                putSubscriberInfo(ViewBridge.class, ViewBridge.class.getDeclaredMethod("openUrlByOutBrowser", new Class[]{BridgeContext.class, JSONObject.class}), "view.openByOutBrowser", "protected", "SYNC", new SubscriberParam[]{new SubscriberParam(1), new SubscriberParam(0, JSONObject.class, "__all_params__", null, false)});
                // Four String parameters, in the same order as the reflected signature, each
                // defaulting to an empty string.
                putSubscriberInfo(ViewBridge.class, ViewBridge.class.getDeclaredMethod("openByNewWebView", new Class[]{BridgeContext.class, String.class, String.class, String.class, String.class}), "openByNew", "public", "SYNC", new SubscriberParam[]{new SubscriberParam(1), new SubscriberParam(0, String.class, "title", "", false), new SubscriberParam(0, String.class, "url", "", false), new SubscriberParam(0, String.class, "page_name", "", false), new SubscriberParam(0, String.class, "enter_from", "", false)});
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                sSubscriberInfoMap.remove(ViewBridge.class);
            }
        } else if (clazz.equals(AppBridge.class)) {
            try {
                putSubscriberInfo(AppBridge.class, AppBridge.class.getDeclaredMethod("getAppInfo", new Class[]{BridgeContext.class}), "getAppInfo", "public", "SYNC", new SubscriberParam[]{new SubscriberParam(1)});
                putSubscriberInfo(AppBridge.class, AppBridge.class.getDeclaredMethod("sendLogV3", new Class[]{BridgeContext.class, JSONObject.class}), "sendLogV3", "protected", "SYNC", new SubscriberParam[]{new SubscriberParam(1), new SubscriberParam(0, JSONObject.class, "__all_params__", null, false)});
                // This handler and the next two take no BridgeContext, so no SubscriberParam(1)
                // leads their arrays.
                putSubscriberInfo(AppBridge.class, AppBridge.class.getDeclaredMethod("registerExperiments", new Class[]{String.class, String.class, String.class, Object.class}), "registerExperiments", "protected", "SYNC", new SubscriberParam[]{new SubscriberParam(0, String.class, "key", "", false), new SubscriberParam(0, String.class, "owner", "", false), new SubscriberParam(0, String.class, "desc", "", false), new SubscriberParam(0, Object.class, "defaultValue", null, false)});
                putSubscriberInfo(AppBridge.class, AppBridge.class.getDeclaredMethod("getExperimentValue", new Class[]{String.class, String.class}), "getExperimentValue", "protected", "SYNC", new SubscriberParam[]{new SubscriberParam(0, String.class, "key", "", false), new SubscriberParam(0, String.class, "exposure", "", false)});
                // With no parameters, both the reflected type array and the param array are empty.
                putSubscriberInfo(AppBridge.class, AppBridge.class.getDeclaredMethod("trackHeader", new Class[0]), "trackHeader", "protected", "SYNC", new SubscriberParam[0]);
                putSubscriberInfo(AppBridge.class, AppBridge.class.getDeclaredMethod("getCommonHeader", new Class[]{BridgeContext.class}), "getUnionCommonParams", "protected", "SYNC", new SubscriberParam[]{new SubscriberParam(1)});
                putSubscriberInfo(AppBridge.class, AppBridge.class.getDeclaredMethod("showToast", new Class[]{BridgeContext.class, String.class, String.class}), "showToast", "protected", "SYNC", new SubscriberParam[]{new SubscriberParam(1), new SubscriberParam(0, String.class, "text", "", false), new SubscriberParam(0, String.class, "type", "", false)});
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                sSubscriberInfoMap.remove(AppBridge.class);
            }
        } else if (clazz.equals(GalleryBridge.class)) {
            try {
                putSubscriberInfo(GalleryBridge.class, GalleryBridge.class.getDeclaredMethod("gallery", new Class[]{BridgeContext.class, JSONObject.class}), "gallery", "public", "SYNC", new SubscriberParam[]{new SubscriberParam(1), new SubscriberParam(0, JSONObject.class, "__all_params__", null, false)});
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                sSubscriberInfoMap.remove(GalleryBridge.class);
            }
        } else if (clazz.equals(ImageBridge.class)) {
            try {
                putSubscriberInfo(ImageBridge.class, ImageBridge.class.getDeclaredMethod("saveImage", new Class[]{BridgeContext.class, JSONObject.class}), "saveImage", "protected", "ASYNC", new SubscriberParam[]{new SubscriberParam(1), new SubscriberParam(0, JSONObject.class, "__all_params__", null, false)});
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                sSubscriberInfoMap.remove(ImageBridge.class);
            }
        } else if (clazz.equals(ClipboardBridge.class)) {
            try {
                putSubscriberInfo(ClipboardBridge.class, ClipboardBridge.class.getDeclaredMethod("setClipboardDataBridge", new Class[]{BridgeContext.class, String.class, JSONObject.class}), "setClipboardData", "protected", "SYNC", new SubscriberParam[]{new SubscriberParam(1), new SubscriberParam(0, String.class, "content", "", false), new SubscriberParam(0, JSONObject.class, "__all_params__", null, false)});
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                sSubscriberInfoMap.remove(ClipboardBridge.class);
            }
        }
    }

    /**
     * Adds one handler to its class's SubscriberInfo. The SubscriberInfo is created and stored the
     * first time the class is seen.
     */
    private static void putSubscriberInfo(Class<?> clazz, Method method, String bridgeName, String access, String threadMode, SubscriberParam[] params) {
        if (PatchProxy.proxy(new Object[]{clazz, method, bridgeName, access, threadMode, params}, null, changeQuickRedirect, true, 5617).isSupported) {
            return;
        }
        // getDeclaredMethod finds only methods declared on the class itself, whatever their Java
        // visibility. This call lets non-public handlers be invoked reflectively. The access
        // string passed along is separate from Java visibility.
        method.setAccessible(true);
        SubscriberInfo subscriberInfo = null;
        if (sSubscriberInfoMap.containsKey(clazz)) {
            subscriberInfo = sSubscriberInfoMap.get(clazz);
        } else {
            subscriberInfo = new SubscriberInfo();
            sSubscriberInfoMap.put(clazz, subscriberInfo);
        }

        // Handlers are keyed by bridge name, which is what callers look up, not by the Java method
        // name.
        subscriberInfo.put(bridgeName, new SubscriberMethod(method, bridgeName, access, threadMode, params));
    }

    /**
     * Registers the class that owns bridgeName, then copies every class registered so far into the
     * caller's map. An unknown name registers nothing but still copies earlier entries. The copied
     * SubscriberInfo objects are the same instances held in the static map.
     */
    @Override
    public void getSubscriberInfoMap(Map<Class<?>, SubscriberInfo> mapSubscriberInfo, String bridgeName) {
        if (PatchProxy.proxy(new Object[]{mapSubscriberInfo, bridgeName}, this, changeQuickRedirect, false, 5618).isSupported) {
            return;
        }
        // The name table is built lazily, on first use.
        if (sClassNameMap.isEmpty()) {
            getSubscriberClassMap();
        }

        // This runs on every call for a known name, so that class's methods are reflected and
        // registered again each time.
        if (sClassNameMap.containsKey(bridgeName)) {
            Class<?> subscriberClass = sClassNameMap.get(bridgeName);
            putSubscriberInfoMap(subscriberClass);
        }

        mapSubscriberInfo.putAll(sSubscriberInfoMap);
    }

    /**
     * Fills the name table. Repeated calls write the same pairs again, so running it twice leaves
     * the table unchanged.
     */
    private void getSubscriberClassMap() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5619).isSupported) {
            return;
        }
        try {
            sClassNameMap.put("setTitle", TitleBridge.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            sClassNameMap.put("onPageVisible", PageStateBridge.class);
            sClassNameMap.put("onPageInvisible", PageStateBridge.class);
            sClassNameMap.put("onPageStateChange", PageStateBridge.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            sClassNameMap.put("close", ViewBridge.class);
            sClassNameMap.put("open", ViewBridge.class);
            sClassNameMap.put("view.setNavBarVisible", ViewBridge.class);
            sClassNameMap.put("view.setNavBarInvisible", ViewBridge.class);
            sClassNameMap.put("view.showEditor", ViewBridge.class);
            sClassNameMap.put("view.enableTitleBar", ViewBridge.class);
            sClassNameMap.put("view.enableNavBar", ViewBridge.class);
            sClassNameMap.put("view.setOrientation", ViewBridge.class);
            sClassNameMap.put("view.openByOutBrowser", ViewBridge.class);
            sClassNameMap.put("openByNew", ViewBridge.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            sClassNameMap.put("getAppInfo", AppBridge.class);
            sClassNameMap.put("sendLogV3", AppBridge.class);
            sClassNameMap.put("registerExperiments", AppBridge.class);
            sClassNameMap.put("getExperimentValue", AppBridge.class);
            sClassNameMap.put("trackHeader", AppBridge.class);
            sClassNameMap.put("getUnionCommonParams", AppBridge.class);
            sClassNameMap.put("showToast", AppBridge.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            sClassNameMap.put("gallery", GalleryBridge.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            sClassNameMap.put("saveImage", ImageBridge.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            sClassNameMap.put("setClipboardData", ClipboardBridge.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always rebuilds the name table before copying it, unlike getSubscriberInfoMap, which builds
     * it only when it is empty.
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
