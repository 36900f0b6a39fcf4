/*
 * Exposes page-navigation and browser-chrome actions to web content as bridge methods, each
 * registered under a name from JsApiNames.NavigationApiNames. Every bridge method first gives a
 * patch hook the chance to replace it, then asks BridgeWebViewHelper.instance whether the calling
 * page is allowed, returning a denied result if not. Allowed calls hand the holder's activity and
 * the JSON arguments to a private helper, which checks the activity and the weakly held
 * BrowserView before forwarding one call to the view. Apart from close, every method reports
 * success with code 1 whether or not the helper acted.
 */
package com.ralrino;

import android.app.Activity;
import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 浏览器内逻辑的jsb实现
 */
public class BrowserJsApi {
    /**
     * Passed to every PatchProxy.proxy call in this class; whenever a call reports isSupported,
     * its result is returned and the rest of the method is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Weak, so this bridge does not keep the view reachable; most helpers call get() on each use
     * and treat null as a view that has been collected.
     */
    private WeakReference<BrowserView> browserRef;

    public BrowserJsApi(BrowserView browser) {
        // Only the reference is stored; the view is looked up again on every call.
        browserRef = new WeakReference<>(browser);
    }

    /**
     * 关闭页面
     */
    @BridgeMethod(value = JsApiNames.NavigationApiNames.CLOSE, visibility = "public", mode = "SYNC")
    public
    @NotNull BridgeResult close(@PageArg final ActivityHolder activityHolder) {
        // close reports the outcome of handleClose. True gives success, while false, from a null
        // activity or one already finishing, gives an error result carrying the fixed message
        // "context is null".
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activityHolder}, this, changeQuickRedirect, false, 6336);
        if (proxyResult.isSupported) {
            return (BridgeResult) proxyResult.result;
        }
        // Each bridge method runs this gate first, so a page the helper rejects gets a denied
        // result and nothing reaches the activity or the view.
        if (!BridgeWebViewHelper.instance.isAllowed(activityHolder)) {
            return BridgeResult.factory.denied();
        }

        if (handleClose(activityHolder.getActivity())) {
            return BridgeResult.factory.success(new JSONObject(), "success");
        } else {
            return BridgeResult.factory.error("context is null", new JSONObject());
        }
    }

    /**
     * 打开页面
     */
    @BridgeMethod(value = JsApiNames.NavigationApiNames.OPEN, visibility = "protected", mode = "SYNC")
    @NotNull
    public BridgeResult open(@PageArg final ActivityHolder activityHolder,
                           @BridgeParam(value = JsApiNames.ALL_PARAMS_KEY) final JSONObject jsonObject) {
        // open forwards the "url" and "title" arguments through openPageWithTitle; it reports
        // success with code 1 even when that helper returns early or an exception inside it is
        // dropped.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activityHolder, jsonObject}, this, changeQuickRedirect, false, 6337);
        if (proxyResult.isSupported) {
            return (BridgeResult) proxyResult.result;
        }
        if (!BridgeWebViewHelper.instance.isAllowed(activityHolder)) {
            return BridgeResult.factory.denied();
        }

        openPageWithTitle(jsonObject, activityHolder.getActivity());

        JSONObject jsonResult = new JSONObject();
        try {
            // The put uses a fixed key and an int value; the catch only satisfies the checked
            // JSONException, and the same pattern recurs in every method below.
            jsonResult.put("code", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return BridgeResult.factory.success(jsonResult, "success");
    }

    /**
     * 显示导航栏
     */
    @BridgeMethod(value = JsApiNames.NavigationApiNames.VIEW_SET_NAV_BAR_VISIBLE, visibility = "protected", mode = "SYNC")
    @NotNull
    public BridgeResult showNavBar(@PageArg final ActivityHolder activityHolder,
                                 @BridgeParam(value = JsApiNames.ALL_PARAMS_KEY) final JSONObject jsonObject) {
        // Shows the navigation bar; the JSON argument is bound for the bridge signature but never
        // read here or in applyNavBarVisible.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activityHolder, jsonObject}, this, changeQuickRedirect, false, 6338);
        if (proxyResult.isSupported) {
            return (BridgeResult) proxyResult.result;
        }
        if (!BridgeWebViewHelper.instance.isAllowed(activityHolder)) {
            return BridgeResult.factory.denied();
        }

        applyNavBarVisible(activityHolder.getActivity());

        JSONObject jsonResult = new JSONObject();
        try {
            jsonResult.put("code", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return BridgeResult.factory.success(jsonResult, "success");
    }

    /**
     * 隐藏导航栏
     */
    @BridgeMethod(value = JsApiNames.NavigationApiNames.VIEW_SET_NAV_BAR_INVISIBLE, visibility = "protected", mode = "SYNC")
    @NotNull
    public BridgeResult hideNavBar(@PageArg final ActivityHolder activityHolder,
                                 @BridgeParam(value = JsApiNames.ALL_PARAMS_KEY) final JSONObject jsonObject) {
        // Hides the navigation bar, likewise ignoring its JSON argument.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activityHolder, jsonObject}, this, changeQuickRedirect, false, 6339);
        if (proxyResult.isSupported) {
            return (BridgeResult) proxyResult.result;
        }
        if (!BridgeWebViewHelper.instance.isAllowed(activityHolder)) {
            return BridgeResult.factory.denied();
        }

        applyNavBarInvisible(activityHolder.getActivity());

        JSONObject jsonResult = new JSONObject();
        try {
            jsonResult.put("code", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return BridgeResult.factory.success(jsonResult, "success");
    }

    /**
     * 编辑页面url
     */
    @BridgeMethod(value = JsApiNames.NavigationApiNames.VIEW_SHOW_EDITOR, visibility = "protected", mode = "SYNC")
    @NotNull
    public BridgeResult showEditor(@PageArg final ActivityHolder activityHolder,
                                 @BridgeParam(value = JsApiNames.ALL_PARAMS_KEY) final JSONObject jsonObject) {
        // Passes the "url" argument to BrowserView.showEditor through applyEditor; what the editor
        // does with it is up to the view.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activityHolder, jsonObject}, this, changeQuickRedirect, false, 6340);
        if (proxyResult.isSupported) {
            return (BridgeResult) proxyResult.result;
        }
        if (!BridgeWebViewHelper.instance.isAllowed(activityHolder)) {
            return BridgeResult.factory.denied();
        }

        applyEditor(activityHolder.getActivity(), jsonObject);

        JSONObject jsonResult = new JSONObject();
        try {
            jsonResult.put("code", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return BridgeResult.factory.success(jsonResult, "success");
    }

    /**
     * 设置标题栏可见性
     */
    @BridgeMethod(value = JsApiNames.NavigationApiNames.VIEW_ENABLE_TITLE_BAR, visibility = "protected", mode = "SYNC")
    @NotNull
    public BridgeResult enableTitleBar(@PageArg final ActivityHolder activityHolder,
                                     @BridgeParam(value = JsApiNames.ALL_PARAMS_KEY) final JSONObject jsonObject) {
        // Title bar toggle: applyTitleBarEnabled reads "enable" with default true, so {} enables
        // the bar and {"enable":false} disables it.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activityHolder, jsonObject}, this, changeQuickRedirect, false, 6341);
        if (proxyResult.isSupported) {
            return (BridgeResult) proxyResult.result;
        }
        if (!BridgeWebViewHelper.instance.isAllowed(activityHolder)) {
            return BridgeResult.factory.denied();
        }

        applyTitleBarEnabled(activityHolder.getActivity(), jsonObject);

        JSONObject jsonResult = new JSONObject();
        try {
            jsonResult.put("code", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return BridgeResult.factory.success(jsonResult, "success");
    }

    /**
     * 设置导航栏是否可用
     */
    @BridgeMethod(value = JsApiNames.NavigationApiNames.VIEW_ENABLE_NAV_BAR, visibility = "protected", mode = "SYNC")
    @NotNull
    public BridgeResult enableNavBar(@PageArg final ActivityHolder activityHolder,
                                   @BridgeParam(value = JsApiNames.ALL_PARAMS_KEY) final JSONObject jsonObject) {
        // Navigation bar toggle with the same default-true "enable" rule as enableTitleBar.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activityHolder, jsonObject}, this, changeQuickRedirect, false, 6342);
        if (proxyResult.isSupported) {
            return (BridgeResult) proxyResult.result;
        }
        if (!BridgeWebViewHelper.instance.isAllowed(activityHolder)) {
            return BridgeResult.factory.denied();
        }

        applyNavBarEnabled(activityHolder.getActivity(), jsonObject);

        JSONObject jsonResult = new JSONObject();
        try {
            jsonResult.put("code", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return BridgeResult.factory.success(jsonResult, "success");
    }

    /**
     * 设置屏幕显示模式
     */
    @BridgeMethod(value = JsApiNames.NavigationApiNames.VIEW_SET_ORIENTATION, visibility = "protected", mode = "SYNC")
    @NotNull
    public BridgeResult setOrientation(@PageArg final ActivityHolder activityHolder,
                                     @BridgeParam(value = JsApiNames.ALL_PARAMS_KEY) final JSONObject jsonObject) {
        // Sends the raw "orientation" string to the view without validation; interpreting its
        // values is left to BrowserView.setOrientation.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activityHolder, jsonObject}, this, changeQuickRedirect, false, 6343);
        if (proxyResult.isSupported) {
            return (BridgeResult) proxyResult.result;
        }
        if (!BridgeWebViewHelper.instance.isAllowed(activityHolder)) {
            return BridgeResult.factory.denied();
        }

        applyOrientation(activityHolder.getActivity(), jsonObject);

        JSONObject jsonResult = new JSONObject();
        try {
            jsonResult.put("code", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return BridgeResult.factory.success(jsonResult, "success");
    }

    /**
     * 使用系统浏览器打开url
     */
    @BridgeMethod(value = JsApiNames.NavigationApiNames.VIEW_OPEN_BY_OUT_BROWSER, visibility = "protected", mode = "SYNC")
    @NotNull
    public BridgeResult openUrlByOutBrowser(@PageArg final ActivityHolder activityHolder,
                                          @BridgeParam(value = JsApiNames.ALL_PARAMS_KEY) final JSONObject jsonObject) {
        // Delegates to applyOpenUrl, which calls BrowserView.openUrl; whether an outside browser
        // is used depends on the view implementation.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activityHolder, jsonObject}, this, changeQuickRedirect, false, 6344);
        if (proxyResult.isSupported) {
            return (BridgeResult) proxyResult.result;
        }
        if (!BridgeWebViewHelper.instance.isAllowed(activityHolder)) {
            return BridgeResult.factory.denied();
        }

        applyOpenUrl(activityHolder.getActivity(), jsonObject);

        JSONObject jsonResult = new JSONObject();
        try {
            jsonResult.put("code", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return BridgeResult.factory.success(jsonResult, "success");
    }

    /**
     * All apply helpers ignore contexts that are not an Activity and activities that are
     * finishing. They also return quietly once browserRef no longer holds the view.
     */
    private void applyOrientation(Context context, JSONObject jsonObject) {
        if (PatchProxy.proxy(new Object[]{context, jsonObject}, this, changeQuickRedirect, false, 6345).isSupported) {
            return;
        }
        // instanceof is false for null and for non-Activity contexts such as an application
        // context, so both end the helper here without effect.
        Activity activity = (context instanceof Activity) ? (Activity) context : null;
        if (activity == null) {
            return;
        }
        BrowserView browser = browserRef.get();
        // A collected view or a finishing activity ends the call quietly, and the bridge method
        // still reports success.
        if (browser == null || activity.isFinishing()) {
            return;
        }

        // Example: {"orientation":"landscape"} forwards "landscape", while {} forwards an empty
        // string.
        browser.setOrientation(jsonObject.optString("orientation", ""));
    }

    private void applyOpenUrl(Context context, JSONObject jsonObject) {
        if (PatchProxy.proxy(new Object[]{context, jsonObject}, this, changeQuickRedirect, false, 6346).isSupported) {
            return;
        }
        Activity activity = (context instanceof Activity) ? (Activity) context : null;
        if (activity == null) {
            return;
        }
        BrowserView browser = browserRef.get();
        if (browser == null || activity.isFinishing()) {
            return;
        }
        // optString without a default gives an empty string for a missing "url" key, so openUrl is
        // not handed null for it.
        String url = jsonObject.optString("url");
        browser.openUrl(url);
    }

    private void applyTitleBarEnabled(Context context, JSONObject jsonObject) {
        if (PatchProxy.proxy(new Object[]{context, jsonObject}, this, changeQuickRedirect, false, 6347).isSupported) {
            return;
        }
        Activity activity = (context instanceof Activity) ? (Activity) context : null;
        if (activity == null) {
            return;
        }
        BrowserView browser = browserRef.get();
        if (browser == null || activity.isFinishing()) {
            return;
        }

        // optBoolean also accepts the strings "true" and "false"; any other value or a missing key
        // falls back to true.
        boolean enable = jsonObject.optBoolean("enable", true);
        browser.enableTitleBar(enable);
    }

    private void applyNavBarEnabled(Context context, JSONObject jsonObject) {
        if (PatchProxy.proxy(new Object[]{context, jsonObject}, this, changeQuickRedirect, false, 6348).isSupported) {
            return;
        }
        Activity activity = (context instanceof Activity) ? (Activity) context : null;
        if (activity == null) {
            return;
        }
        BrowserView browser = browserRef.get();
        if (browser == null || activity.isFinishing()) {
            return;
        }

        // Same rule as the title bar: only a value read as false disables the navigation bar.
        boolean enable = jsonObject.optBoolean("enable", true);
        browser.enableNavBar(enable);
    }

    private boolean handleClose(Activity activity) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 6349);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // A null activity or, just below, a finishing one returns false, which close turns into an
        // error result.
        if (activity == null) {
            return false;
        }
        BrowserView browser = browserRef.get();
        if (activity.isFinishing()) {
            return false;
        }

        // A reachable view closes the page itself and its boolean result is ignored. Once the view
        // has been collected, the activity is finished directly, so close still succeeds.
        if (browser != null) {
            browser.closePage();
        } else {
            activity.finish();
        }

        return true;
    }

    private void openPageWithTitle(JSONObject jsonObject, Context context) {
        if (PatchProxy.proxy(new Object[]{jsonObject, context}, this, changeQuickRedirect, false, 6350).isSupported) {
            return;
        }
        // The whole body sits in a catch-all that drops any exception, so neither the argument
        // lookups nor the view call can make open fail.
        try {
            Activity activity = (context instanceof Activity) ? (Activity) context : null;
            if (activity == null) {
                return;
            }
            BrowserView browser = browserRef.get();
            if (activity.isFinishing()) {
                return;
            }
            String url = jsonObject.optString("url");
            String title = jsonObject.optString("title");
            browser.openPageWithTitle(url, title);
        } catch (Exception e) {
        }
    }

    /**
     * Shows the bar only when the context is a live Activity and the view is still reachable.
     */
    private void applyNavBarVisible(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 6351).isSupported) {
            return;
        }
        Activity activity = (context instanceof Activity) ? (Activity) context : null;
        if (activity == null) {
            return;
        }
        BrowserView browser = browserRef.get();
        if (browser == null || activity.isFinishing()) {
            return;
        }

        browser.showNavBar();
    }

    /**
     * Counterpart of applyNavBarVisible, calling hideNavBar under the same checks.
     */
    private void applyNavBarInvisible(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 6352).isSupported) {
            return;
        }
        Activity activity = (context instanceof Activity) ? (Activity) context : null;
        if (activity == null) {
            return;
        }
        BrowserView browser = browserRef.get();
        if (browser == null || activity.isFinishing()) {
            return;
        }

        browser.hideNavBar();
    }

    private void applyEditor(Context context, JSONObject jsonObject) {
        if (PatchProxy.proxy(new Object[]{context, jsonObject}, this, changeQuickRedirect, false, 6353).isSupported) {
            return;
        }
        Activity activity = (context instanceof Activity) ? (Activity) context : null;
        if (activity == null) {
            return;
        }
        BrowserView browser = browserRef.get();
        if (browser == null || activity.isFinishing()) {
            return;
        }
        // An absent "url" key reaches showEditor as an empty string.
        String url = jsonObject.optString("url");
        browser.showEditor(url);
    }
}
