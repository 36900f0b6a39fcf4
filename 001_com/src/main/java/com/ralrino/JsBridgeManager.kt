/*
 * Gives one static entry point to the bridge. Module methods forward to BridgeModuleRegistry2,
 * which records modules, lifecycles, WebView bindings and event privileges, while injection,
 * client attachment and dispatch go to BridgeDelegate. Each delegate call except isBridgeUrl is
 * wrapped so an Exception is printed and reported through the located BridgeService instead of
 * reaching the caller, and the Boolean calls then answer false. The three listener properties are
 * shared mutable state on this singleton, null until set.
 */
package com.ralrino

import android.arch.lifecycle.Lifecycle
import android.util.Log
import android.webkit.WebView
import android.webkit.WebViewClient
import com.bytedance.sdk.bridge.api.BridgeService

/**
 * JSBridge管理类
 * 提供JSBridge API的便捷入口
 */
object JsBridgeManager {
    const val TAG = "JsBridgeManager"
    /**
     * Looked up once, when the object is first initialized; it may be null, so every error report
     * uses a safe call and is simply skipped when there is no service.
     */
    private val bridgeService = ServiceLocator.getService(BridgeService::class.java)

    /**
     * 请求拦截器
     */
    var requestInterceptor: RequestInterceptor? = null

    /**
     * WebView导航监听器
     */
    var navigationListener: NavigationListener? = null

    /**
     * 消息回调过滤器
     */
    var messageCallback: BridgeFilter<String>? = null

    /**
     * 注册BridgeModule，并绑定lifecycle
     * @param bridgeModule: bridge的类
     * @param lifecycle： 绑定WebView的生命周期对象
     */
    fun registerModule(bridgeModule: Any, lifecycle: Lifecycle){
        // Passes null as the third argument, whereas registerModuleDefault uses the registry's
        // one-argument form with no lifecycle.
        BridgeModuleRegistry2.register(bridgeModule, lifecycle, null)
    }

    /**
     * 注册BridgeModule，不绑定lifecycle
     *
     * @param bridgeModule: bridge的类
     */
    fun registerModuleDefault(bridgeModule: Any) {
        BridgeModuleRegistry2.register(bridgeModule)
    }

    /**
     * 将bridgeModule绑定到webView
     * @param bridgeModule: bridge的类
     * @param webView: 传入当前的webView
     */
    fun bindWebView(bridgeModule: Any, webView: WebView) {
        BridgeModuleRegistry2.bindWebView(bridgeModule, webView)
    }

    /**
     * 将bridgeModule绑定到webView
     * @param bridgeModule: bridge的类
     * @param webView: 传入当前的webView
     */
    fun bindBridgeWebView(bridgeModule: Any, webView: IWebView) {
        // Same registry call as bindWebView, picked by overload because the view here is an
        // IWebView.
        BridgeModuleRegistry2.bindWebView(bridgeModule, webView)
    }

    /**
     * 解绑传入的webView
     * @param bridgeModule: bridge的类
     * @param webView: 传入当前的webView，用于解绑bridgeModule
     */
    fun unbindWebView(bridgeModule: Any, webView: WebView) {
        BridgeModuleRegistry2.unbindWebView(bridgeModule, webView)
    }

    /**
     * 解绑传入的webView
     * @param bridgeModule: bridge的类
     * @param webView: 传入当前的webView，用于解绑bridgeModule
     */
    @Deprecated("Naming is not standardized, please refer to repalceWith.", replaceWith = ReplaceWith("unregisterJsBridgeWithWebView(webView: IWebView)"))
    fun unbindBridgeWebView(bridgeModule: Any, webView: IWebView) {
        // Detaches only this module from the view, whereas unregisterWebView below clears by the
        // view alone.
        BridgeModuleRegistry2.unbindWebView(bridgeModule, webView)
    }

    /**
     * 解绑传入的webView
     * @param webView: 传入当前的webView，用于解绑bridgeModule
     */
    fun unregisterWebView(webView: IWebView) {
        BridgeModuleRegistry2.unregister(webView)
    }

    /**
     * 通过webView绑定bridgeModule
     * @param bridgeModule: bridge的类
     * @param webView: 传入当前的webView
     */
    fun bindWebViewModule(bridgeModule: Any, webView: WebView) {
        BridgeModuleRegistry2.bindWebViewModule(bridgeModule, webView)
    }

    /**
     * 设置《事件名称》和《权限》的映射关系
     * @param event：调用bridge的事件名
     */
    fun allowEvent(event: String, @Privilege privilege: String){
        BridgeModuleRegistry2.allowEvent(event, privilege)
    }

    /**
     * Generates a Java overload without the lifecycle parameter, which then passes null to the
     * delegate.
     */
    @JvmOverloads
    fun injectJavaScriptInterface(webView: WebView, lifecycle: Lifecycle? = null){
        try {
            // The raw WebView is wrapped by toBridgeWebView inside the try, so a failure while
            // wrapping is also caught and reported.
            BridgeDelegate.injectBridgeInterface(BridgeDelegate.toBridgeWebView(webView), lifecycle)
        } catch (e: Exception) {
            e.printStackTrace()
            // Uses the same message prefix as injectBridgeInterface, so reports don't tell these
            // two entry points apart.
            bridgeService?.reportErrorInfo(TAG, "delegateJavaScriptInterface ${Log.getStackTraceString(e)}")
        }
    }

    /**
     * 代理webView的WebViewClient
     * @param webViewClient：自己的webViewClient
     * @param lifecycle： 绑定WebView的生命周期对象
     */
    @JvmOverloads
    fun attachWebViewClient(webView: WebView, webViewClient: WebViewClient?, lifecycle: Lifecycle? = null){
        try {
            BridgeDelegate.attachWebViewClient(webView, webViewClient, lifecycle)
        } catch (e: Exception) {
            e.printStackTrace()
            bridgeService?.reportErrorInfo(TAG, "delegateWebView ${Log.getStackTraceString(e)}")
        }
    }

    /**
     * dispatch bridge request
     * */
    @JvmOverloads
    fun dispatchUrl(webView: WebView, url: String, lifecycle: Lifecycle? = null): Boolean {
        try {
            // A false result may mean either that the delegate declined the URL or that an
            // exception was caught, and callers cannot tell which.
            return BridgeDelegate.dispatchUrl(BridgeDelegate.toBridgeWebView(webView), url, lifecycle)
        } catch (e: Exception) {
            e.printStackTrace()
            bridgeService?.reportErrorInfo(TAG, "delegateMessage ${Log.getStackTraceString(e)}")
        }
        // Reached only after an exception was caught above.
        return false
    }

    /**
     * 通过url来处理，出错时返回false
     * @param webView: 传入需要代理的WebView
     * @param url：需要处理的url链接
     * @param lifecycle：绑定的生命周期对象
     **/
    @JvmOverloads
    fun dispatchBridgeUrl(webView: IWebView, url: String, lifecycle: Lifecycle? = null): Boolean {
        try {
            return BridgeDelegate.dispatchUrl(webView, url, lifecycle)
        } catch (e: Exception) {
            e.printStackTrace()
            bridgeService?.reportErrorInfo(TAG, "delegateMessage ${Log.getStackTraceString(e)}")
        }
        return false
    }

    /**
     * 注入jsBridge的代理对象
     * @param webView: 传入需要代理的WebView
     * @param lifecycle：绑定的生命周期对象
     */
    @JvmOverloads
    fun injectBridgeInterface(webView: IWebView, lifecycle: Lifecycle? = null){
        try {
            BridgeDelegate.injectBridgeInterface(webView, lifecycle)
        } catch (e: Exception) {
            e.printStackTrace()
            bridgeService?.reportErrorInfo(TAG, "delegateJavaScriptInterface ${Log.getStackTraceString(e)}")
        }
    }

    /**
     * 处理Bridge请求
     * @param bridgeRequest: Bridge请求对象
     */
    @JvmOverloads
    fun handleRequest(bridgeRequest: BridgeRequest, context: BridgeContext, lifecycle: Lifecycle? = null): Boolean{
        try {
            return BridgeDelegate.handleRequest(bridgeRequest, context, lifecycle)
        } catch (e: Exception) {
            e.printStackTrace()
            // Reported under the delegateRequest prefix, distinct from the URL dispatch and
            // injection paths.
            bridgeService?.reportErrorInfo(TAG, "delegateRequest ${Log.getStackTraceString(e)}")
        }
        return false
    }

    fun isBridgeUrl(url: String): Boolean {
        // Not wrapped in try, so unlike the other delegate calls any exception thrown here reaches
        // the caller.
        return BridgeDelegate.isBridgeUrl(url)
    }
}
