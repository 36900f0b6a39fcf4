/*
 * Shows a web page in a fragment, with a title bar that can collapse and a bottom bar holding
 * back, forward, refresh and close controls. onViewCreated reads the URL, title, referer and flags
 * from the arguments, builds the WebView, wraps it in AgentWeb and loads the URL with common
 * params appended. handleUrl then applies query parameters that hide the title bar or nav bar and
 * choose a screen orientation. Landscape collapses the title bar and goes fullscreen. JavaScript
 * bridges are bound on every resume and unbound in onDestroyView, and changes in page and nav-bar
 * visibility are sent to the page as bridge events.
 */
package com.ralrino

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CoordinatorLayout
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.bytedance.ralrino.framework.module.spi.ServiceManager
import com.bytedance.ralrino.module.webview.BottomNavigationViewBehavior
import com.bytedance.ralrino.module.webview.ByteWebActivity
import com.bytedance.ralrino.module.webview.GChromeClient
import com.bytedance.ralrino.module.webview.WebViewService
import com.bytedance.ralrino.sdk.module.core.internal.SdkCoreData
import com.just.agentweb.AgentWeb
import com.just.agentweb.NestedScrollAgentWebView

import game_sdk.packers.rocket_sdk.R

import org.json.JSONObject

import timber.log.Timber

/**
 * Acts as its own BrowserView, page-event listener and WebView callback, so the clients and
 * bridges it creates call back into this same instance.
 */
class WebViewFragment : Fragment(), View.OnClickListener, BrowserView, WebPageEventListener, WebViewCallback {

    /**
     * setOrientation maps these orientation query values to sensor-portrait and sensor-landscape;
     * any other non-empty value gives free sensor rotation.
     */
    private val orientationLandscape = "landscape"

    private val orientationPortrait = "portrait"

    /**
     * These are the values of hide_title_bar and hide_nav_bar: "1" hides the bar, "0" shows it,
     * and any other value or a missing parameter leaves the bar as it is.
     */
    private val flagTrue = "1"

    private val flagFalse = "0"

    /**
     * This header is added to the first load only when the arguments carry a referer.
     */
    private val refererHeader = "Referer"

    /**
     * Created in initAgentWeb and null until then, so every use goes through safe calls.
     */
    private var agentWeb: AgentWeb? = null

    /**
     * Assigned at the start of onViewCreated; onActivityResult reads it, so it must be set before
     * any result arrives.
     */
    private lateinit var chromeClient: GChromeClient

    /**
     * The same instance is handed to AgentWeb, so binding bridges here and navigating through
     * agentWeb both act on one view.
     */
    private var webView: WebView? = null

    private var backButton: ImageView? = null

    private var secondBackButton: ImageView? = null

    private var forwardButton: ImageView? = null

    /**
     * The bridges are created on the first resume and then kept, so later resumes rebind the same
     * objects and onDestroyView can unbind them.
     */
    private var jsBridge: PageLifecycleBridge? = null

    private var titleBridge: JsTitleHandlerBase? = null

    private var navigationBridge: BrowserJsApi? = null

    private var keyboardHelper: KeyboardHeightWatcher? = null

    /**
     * Orientation seen at the last configuration change; -1 means none yet, so the first change
     * always counts as a new orientation.
     */
    private var lastOrientation = -1

    /**
     * Natural height of the title bar, measured once; it is used to restore the bar after it has
     * been collapsed to height 0.
     */
    private var titleBarHeight = 0

    /**
     * These flags record what the page or URL asked for; keyboard and rotation handling only bring
     * back a bar whose flag is true.
     */
    private var titleBarVisible = true

    private var bottomBarVisible = true

    private var referer: String? = null

    /**
     * Read from the arguments with a default of false.
     */
    private var handleWeixinScheme = false

    private val webViewClient = object : WebViewClientAdapter() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // Runs after each load so the buttons follow the WebView history; a null view turns
            // both off.
            backButton?.isEnabled = view?.canGoBack() == true
            forwardButton?.isEnabled = view?.canGoForward() == true
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // When enabled, URLs in this scheme leave the WebView for whichever activity handles
            // ACTION_VIEW, and returning true stops the WebView from loading them itself.
            if (handleWeixinScheme && url != null && url.startsWith("weixin://")) {
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                intent.data = Uri.parse(url)
                startActivity(intent)
                return true
            } else {
                return super.shouldOverrideUrlLoading(view, url)
            }
        }

        // This request-based overload keeps the same rule, taking the URL from the request instead
        // of the string argument.
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            if (handleWeixinScheme && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && request?.url?.toString()?.startsWith("weixin://") == true) {
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                intent.data = Uri.parse(request?.url?.toString())
                startActivity(intent)
                return true
            } else {
                return super.shouldOverrideUrlLoading(view, request)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.gsdk_webview_byte_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both clients are tied to this fragment before the WebView is built, since initAgentWeb
        // hands them to AgentWeb.
        chromeClient = GChromeClient()
        chromeClient.setChooseFilePresenter(FileChooserPresenterImpl(activity))
        chromeClient.setChromeListener(this)
        webViewClient.setPageListener(this)
        backButton = view.findViewById(R.id.btn_back)
        secondBackButton = view.findViewById(R.id.btn_second_back)
        // The second back button is shown only when the arguments ask for it; openPageWithTitle
        // sets that flag for the pages it opens.
        arguments?.run {
            if (getBoolean(WebViewService.KEY_SECOND_BACK) == true) {
                secondBackButton?.visibility = View.VISIBLE
            }
            referer = getString(WebViewService.KEY_REFERER)
            handleWeixinScheme = getBoolean(WebViewService.KEY_HANDLE_WEIXIN, false)
        }
        forwardButton = view.findViewById(R.id.btn_forward)
        val title = arguments?.getString(WebViewService.KEY_TITLE)
        view.findViewById<TextView>(R.id.tv_title)?.text = title
        backButton?.setOnClickListener(this)
        secondBackButton?.setOnClickListener(this)
        // Both navigation buttons start disabled, and onPageFinished turns them on once there is
        // history.
        backButton?.isEnabled = false
        forwardButton?.setOnClickListener(this)
        forwardButton?.isEnabled = false
        view.findViewById<ImageView>(R.id.btn_refresh)?.setOnClickListener(this)
        view.find<TextView>(R.id.btn_close)?.setOnClickListener(this)
        // WindowUtils is initialized before setStatusBarHeight asks it for the status bar height.
        WindowUtils.initialize(activity)
        setStatusBarHeight()
        // Bounds are set by hand because setCompoundDrawables draws the drawable with the bounds
        // it already has.
        val closeDrawable = resources.getDrawable(R.drawable.gsdk_icon_web_rollback)
        val closeDrawablePadding =
                resources.getDimensionPixelSize(R.dimen.gsdk_webview_icon_padding)
        val closeDrawableSize =
                resources.getDimensionPixelSize(R.dimen.gsdk_webview_icon_size)
        closeDrawable.setBounds(0, 0, closeDrawableSize, closeDrawableSize)
        view.find<TextView>(R.id.btn_close)?.setCompoundDrawables(closeDrawable, null, null, null)
        view.find<TextView>(R.id.btn_close)?.compoundDrawablePadding = closeDrawablePadding
        // The JavaScript interface is injected before initAgentWeb starts the load, so it is in
        // place when the page first runs.
        webView = NestedScrollAgentWebView(activity)
        JsBridgeManager.injectJavaScriptInterface(webView!!)
        initAgentWeb(view)
        setupKeyboardListener()
        // Measuring with unspecified specs gives the bar's natural height before any layout pass,
        // so titleBarHeight is usable even when the bar starts collapsed in landscape.
        view.find<RelativeLayout>(R.id.web_title)?.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        view.find<RelativeLayout>(R.id.web_title)?.let {
            titleBarHeight = it.measuredHeight
        }

        (resources.configuration)?.let {
            // If the fragment starts in landscape, it collapses the title bar and goes fullscreen,
            // the same steps onConfigurationChanged takes.
            if (it.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                view.find<RelativeLayout>(R.id.web_title)?.let {
                    val lp = it.layoutParams
                    lp?.height = 0
                    it.layoutParams = lp
                }
                enableFullscreenLayout()
            }
        }

        // The bottom bar must use a BottomNavigationViewBehavior in its CoordinatorLayout params;
        // otherwise the casts throw.
        val bottom = view.find<RelativeLayout>(R.id.web_bottom)!!
        val behavior = (bottom.layoutParams as CoordinatorLayout.LayoutParams).behavior
                as BottomNavigationViewBehavior
        behavior.setScrollListener(object : BottomNavigationViewBehavior.ScrollListener {
            override fun onScrolled(child: View, target: View?) {
                // A bar slid fully out (translationY at least its height) is reported hidden, and
                // one back at 0 is reported visible; positions in between send nothing.
                if (child.translationY >= child.height) {
                    notifyNavBarVisible(false, target as WebView)
                } else if (child.translationY <= 0) {
                    notifyNavBarVisible(true, target as WebView)
                }
            }
        })

        // The editor is set up first, then handleUrl applies the flags carried in the start URL's
        // query.
        loadWebEditor()
        handleUrl(webView!!, arguments?.getString(WebViewService.KEY_URL))
    }

    private fun setStatusBarHeight() {
        // The stub is resized to the real status bar height so the content starts below the status
        // bar.
        val statusBarStub = view?.find<View>(R.id.status_bar_stub)!!
        val params = statusBarStub.layoutParams as RelativeLayout.LayoutParams
        params.height = WindowUtils.getStatusBarHeight(activity).toInt()
        statusBarStub.layoutParams = params
    }

    override fun handleUrl(view: WebView, url: String?) {
        // A null url makes parsing throw, and the Uri.EMPTY fallback is then checked like any
        // other URI.
        val uri = try {
            Uri.parse(url)
        } catch (th: Throwable) {
            th.printStackTrace()
            Uri.EMPTY
        }
        if (uri.isOpaque || url != null && url.startsWith("/data/data")
                || url != null && url.startsWith("file:")) {
            val webView = agentWeb?.webCreator?.webView
            if (webView != null && webView.canGoBack()) {
                agentWeb?.back()
            } else {
                WebViewManager.instance.close()
            }
            Toast.makeText(activity, getString(R.string.gsdk_webview_invalid_url),
                    Toast.LENGTH_SHORT).show()
            return
        }
        // Each bar flag has three states: "1" hides the bar, "0" shows it, and anything else makes
        // no change.
        val hideTitleBar = uri.getQueryParameter("hide_title_bar")
        if (flagTrue == hideTitleBar) {
            enableTitleBar(false)
        } else if (flagFalse == hideTitleBar) {
            enableTitleBar(true)
        }
        val hideNavBar = uri.getQueryParameter("hide_nav_bar")
        if (flagTrue == hideNavBar) {
            enableNavBar(false)
        } else if (flagFalse == hideNavBar) {
            enableNavBar(true)
        }

        // setOrientation ignores a null or empty value, so URLs without this parameter keep the
        // current orientation.
        val orientation = uri.getQueryParameter("orientation")
        setOrientation(orientation)
    }

    private fun loadWebEditor() {
        // The editor interface is found by name at runtime and its methods are called through
        // reflection; any failure, including a missing class, is logged and ignored.
        try {
            val editorApi = Class.forName("com.bytedance.ralrino.module.editor.api.IWebEditorService")
            val debugApi = ServiceManager.get().getService(editorApi)
            editorApi.getDeclaredMethod("init", Context::class.java).invoke(debugApi, activity)
        } catch (e: Exception) {
            Timber.e("load webeditor error %s", e.toString())
        }
    }

    /**
     * Sends view.onNavBarVisible with {"visible": true|false} to the page; any failure is only
     * printed.
     */
    private fun notifyNavBarVisible(visible: Boolean, webView: WebView) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("visible", visible)
            BridgeEventDispatcher.dispatch("view.onNavBarVisible", jsonObject, webView)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun setupKeyboardListener() {
        keyboardHelper = KeyboardHeightWatcher()

        // The watcher is given the decor view and the current orientation, so it can measure the
        // keyboard against the whole window.
        keyboardHelper?.attach(activity?.window?.decorView,
                activity?.resources?.configuration?.orientation, object : KeyboardListener {
            override fun onKeyboardShown() {
                Timber.d("keyboard up")
                // When the keyboard opens in landscape, the bars are removed to give the page
                // room; in portrait they stay visible. Only bars the page left enabled are
                // changed.
                if (titleBarVisible) {
                    view?.find<RelativeLayout>(R.id.web_title)?.visibility =
                            if (activity?.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE)
                                View.GONE else View.VISIBLE
                }
                if (bottomBarVisible) {
                    view?.find<RelativeLayout>(R.id.web_bottom)?.visibility =
                            if (activity?.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE)
                                View.GONE else View.VISIBLE
                }
            }

            // When the keyboard closes, each bar the page still wants is made visible again.
            override fun onKeyboardHidden() {
                Timber.d("keyboard down")
                if (titleBarVisible) {
                    view?.find<RelativeLayout>(R.id.web_title)?.visibility = View.VISIBLE
                }
                if (bottomBarVisible) {
                    view?.find<RelativeLayout>(R.id.web_bottom)?.visibility = View.VISIBLE
                }
            }
        })
    }

    override fun onDetach() {
        super.onDetach()
        // Releases the keyboard watcher attached in setupKeyboardListener.
        keyboardHelper?.release()
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // The watcher gets the new orientation so its height calculation follows the rotation.
        keyboardHelper?.updateOffset(newConfig?.orientation)
        // Landscape collapses the title bar to height 0 and goes fullscreen. Other orientations
        // leave fullscreen and restore the measured height, but only if the page still wants the
        // title bar.
        if (newConfig != null &&
                newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            view?.find<RelativeLayout>(R.id.web_title)?.let {
                val lp = it.layoutParams
                lp?.height = 0
                it.layoutParams = lp
            }
            enableFullscreenLayout()
        } else {
            disableFullscreenLayout()
            if (titleBarVisible) {
                view?.find<RelativeLayout>(R.id.web_title)?.let {
                    val lp = it.layoutParams
                    lp?.height = titleBarHeight
                    it.layoutParams = lp
                }
            }
        }

        // When the bottom bar is enabled and the orientation really changed, the app bar is
        // expanded and the bottom bar is slid back to 0 with its behavior reset, so neither stays
        // scrolled away after rotating. A null config always takes this branch.
        if (bottomBarVisible && (newConfig == null || newConfig.orientation != lastOrientation)) {
            view?.find<AppBarLayout>(R.id.web_title_container)!!.setExpanded(true, false)
            val bottom = view?.find<RelativeLayout>(R.id.web_bottom)!!
            bottom.translationY = 0f
            val behavior = (bottom.layoutParams as CoordinatorLayout.LayoutParams).behavior
                    as BottomNavigationViewBehavior
            behavior.reset()
        }

        // The orientation is stored only after the comparison above, so that check sees the
        // previous value.
        if (newConfig != null) {
            lastOrientation = newConfig.orientation
        }
    }

    private fun enableFullscreenLayout() {
        activity?.run {
            // Adds the fullscreen flag on top of the existing window flags, then applies immersive
            // mode.
            window.attributes = window.attributes.apply {
                flags = flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
            }
            WindowUtils.applyImmersiveMode(window)
            // From API 28, content is also laid out into the short-edge display cutout area.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                window.attributes = (window.attributes).apply {
                    layoutInDisplayCutoutMode =
                            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                }
            }
        }
    }

    private fun disableFullscreenLayout() {
        activity?.run {
            // Clears the fullscreen window flag when leaving landscape.
            window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onResume() {
        // AgentWeb resumes the WebView first; then the bridges are bound and the page is told it
        // is visible.
        agentWeb?.webLifeCycle?.onResume()
        super.onResume()
        attachWebBridges()
        notifyPageVisibility(true)
    }

    override fun onPause() {
        // Pausing tells the page it is invisible and hides any open soft keyboard.
        webView?.onPause()
        super.onPause()
        notifyPageVisibility(false)
        hideSoftKeyboard(activity)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the title callback so the handler stops writing into this fragment's views.
        titleBridge?.setBrowserCallback(null)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards activity results to the file chooser that GChromeClient started.
        chromeClient.chooseFilePresenter?.onActivityResult(requestCode, resultCode, data)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initAgentWeb(view: View) {
        // If appending the common params throws, the URL from the arguments is loaded unchanged.
        var url: String? = arguments?.getString(WebViewService.KEY_URL)
        try {
            url = GsdkWebViewHelper.appendCommonParams(url, arguments, context)
            Timber.tag("gsdk_webview").d(url)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        val root = view.find<CoordinatorLayout>(R.id.web_root)
        // Index 1 makes the WebView the second child of the root, and the scrolling behavior lays
        // it out below the collapsing app bar.
        val params = CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.MATCH_PARENT)
        params.behavior = AppBarLayout.ScrollingViewBehavior()

        val webCreatorBuilder = AgentWeb.with(this)
                .setAgentWebParent(root, 1, params)
                .useDefaultIndicator()
                .setWebView(webView)
                .setWebViewClient(webViewClient)
                .setAgentWebWebSettings(WebSettingsHelper.createWebSettings())
                .setWebChromeClient(chromeClient)
                .closeWebViewClientHelper()

        if (referer != null) {
            webCreatorBuilder.additionalHttpHeader(url, refererHeader, referer)
        }

        // Builds AgentWeb around the prepared WebView and starts loading the URL straight away.
        agentWeb = webCreatorBuilder
                .createAgentWeb()
                .ready()
                .go(url)

        // Both settings are applied after creation, so they act on the WebView that AgentWeb now
        // owns.
        enableWebDebugging()
        allowMixedContent()
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private fun enableWebDebugging() {
        // Remote content debugging is turned on only when the SDK config is in debug mode and the
        // API level is 19 or higher.
        if (SdkCoreData.getInstance().config.mIsDebug && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun allowMixedContent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            agentWeb?.webCreator?.webView?.run {
                // Compatibility mode lets a secure page load some insecure content instead of
                // blocking all of it.
                settings?.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
        }
    }

    override fun onClick(v: View) {
        // The clicked view is compared with each button, looked up again by id. Back and forward
        // act only when history allows, close goes through WebViewManager, and the second back
        // button finishes the host activity.
        when (v) {
            view?.find<ImageView>(R.id.btn_back) ->
                agentWeb?.webCreator?.webView?.run {
                    if (canGoBack()) {
                        agentWeb?.back()
                    }
                }
            view?.find<ImageView>(R.id.btn_forward) ->
                agentWeb?.webCreator?.webView?.run {
                    if (canGoForward()) {
                        agentWeb?.webCreator?.webView?.goForward()
                    }
                }
            view?.find<ImageView>(R.id.btn_refresh) ->
                agentWeb?.webCreator?.webView?.reload()
            view?.find<TextView>(R.id.btn_close) ->
                WebViewManager.instance.close()
            view?.find<ImageView>(R.id.btn_second_back) ->
                activity?.finish()
        }
    }

    override fun onDestroyView() {
        // Each bridge bound in attachWebBridges is unbound before AgentWeb destroys the WebView.
        webView?.run {
            jsBridge?.let {
                JsBridgeManager.unbindWebView(it, this)
            }
            titleBridge?.let {
                JsBridgeManager.unbindWebView(it, this)
            }
            navigationBridge?.let {
                JsBridgeManager.unbindWebView(it, this)
            }
        }
        agentWeb?.webLifeCycle?.onDestroy()
        super.onDestroyView()
    }

    /**
     * Runs on every resume: each bridge is created once and kept, then bound to the current
     * WebView every time.
     */
    private fun attachWebBridges() {
        if (jsBridge == null) {
            jsBridge = PageLifecycleBridge()
        }
        webView?.run {
            JsBridgeManager.bindWebView(jsBridge!!, this)
        }

        if (titleBridge == null) {
            titleBridge = DefaultWebHelper()
            // The title bridge writes page-supplied titles into the title bar text.
            titleBridge?.setBrowserCallback(object : TitleCallback {
                override fun setTitle(title: String?) {
                    view?.find<TextView>(R.id.tv_title)?.text = title
                }
            })
        }
        webView?.run {
            JsBridgeManager.bindWebView(titleBridge!!, this)
        }

        if (navigationBridge == null) {
            navigationBridge = BrowserJsApi(this)
        }
        webView?.run {
            JsBridgeManager.bindWebView(navigationBridge!!, this)
        }
    }

    /**
     * Returns false if there is no activity or it is already finishing, and true otherwise. In
     * both of those cases the activity is removed from WebViewManager.
     */
    override fun closePage(): Boolean {
        val act = activity ?: return false
        val finishing = act.isFinishing
        WebViewManager.instance.remove(act)
        return !finishing
    }

    /**
     * Opens the URL in a new web activity with the second back flag set, so that page shows a
     * button that finishes it.
     */
    override fun openPageWithTitle(url: String?, title: String?) {
        val intent = Intent(activity, ByteWebActivity::class.java)
        intent.putExtra(WebViewService.KEY_URL, url)
        intent.putExtra(WebViewService.KEY_TITLE, title)
        intent.putExtra(WebViewService.KEY_SECOND_BACK, true)
        activity?.startActivity(intent)
    }

    /**
     * Records the request so keyboard and rotation handling respect it, then shows or removes the
     * bottom bar.
     */
    override fun enableNavBar(enabled: Boolean) {
        bottomBarVisible = enabled
        view?.find<RelativeLayout>(R.id.web_bottom)!!.let {
            it.visibility = if (enabled) View.VISIBLE else View.GONE
        }
    }

    /**
     * The title bar is hidden by setting its height to 0 rather than GONE, and restored from
     * titleBarHeight.
     */
    override fun enableTitleBar(enabled: Boolean) {
        titleBarVisible = enabled
        view?.find<RelativeLayout>(R.id.web_title)?.let {
            val lp = it.layoutParams
            lp?.height = if (enabled) titleBarHeight else 0
            it.layoutParams = lp
        }
    }

    /**
     * For example, "portrait" locks to sensor portrait, "landscape" to sensor landscape, "auto"
     * allows any sensor orientation, and an empty value changes nothing.
     */
    override fun setOrientation(orientation: String?) {
        if (orientation.isNullOrEmpty()) {
            return
        }
        activity?.requestedOrientation = when (orientation) {
            orientationPortrait -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            orientationLandscape -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            else -> ActivityInfo.SCREEN_ORIENTATION_SENSOR
        }
    }

    /**
     * Hands the URL to an outside activity; if none can handle it, the error is only logged.
     */
    override fun openUrl(url: String?) {
        val uri = Uri.parse(url)
        try {
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: ActivityNotFoundException) {
            Timber.e("open url error %s", e.toString())
        }
    }

    override fun showNavBar() {
        // The bar is shown and hidden by translation rather than visibility, which matches how the
        // scroll behavior moves it.
        view?.find<RelativeLayout>(R.id.web_bottom)?.let {
            it.translationY = 0f
        }
    }

    override fun hideNavBar() {
        view?.find<RelativeLayout>(R.id.web_bottom)?.let {
            it.translationY = it.measuredHeight.toFloat()
        }
    }

    /**
     * Calls showWebEditor through reflection with the given mode; failures are logged and ignored.
     */
    override fun showEditor(mode: String?) {
        try {
            val editorApi = Class.forName("com.bytedance.ralrino.module.editor.api.IWebEditorService")
            val debugApi = ServiceManager.get().getService(editorApi)
            editorApi.getDeclaredMethod("showWebEditor", String::class.java)
                    .invoke(debugApi, mode)
        } catch (e: Exception) {
            Timber.e("load webeditor error %s", e.toString())
        }
    }

    /**
     * Progress and the extra page-finished callback are not used here.
     */
    override fun onProgressChanged(newProgress: Int) {
    }

    override fun onPageFinished3(view: WebView?, url: String?) {
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        // The page's own title replaces the title passed in the arguments.
        this.view?.find<TextView>(R.id.tv_title)?.text = title
    }

    /**
     * Sends view.onPageVisible or view.onPageInvisible with {"code": "1"} to the page; exceptions
     * are swallowed.
     */
    protected fun notifyPageVisibility(visible: Boolean) {
        val webView = webView
        webView?.run {
            try {
                val json = JSONObject()
                json.put("code", "1")
                val name = if (visible) {
                    "view.onPageVisible"
                } else {
                    "view.onPageInvisible"
                }
                BridgeEventDispatcher.dispatch(name, json, this)
            } catch (ex: Exception) {
            }
        }
    }

    /**
     * A concrete title handler, created lazily in attachWebBridges.
     */
    class DefaultWebHelper : TitleJsHandler()

    companion object {
        /**
         * Callers pass the URL, title, referer and flags in the bundle; onViewCreated and
         * initAgentWeb read them from arguments.
         */
        fun newInstance(bundle: Bundle?): WebViewFragment {
            val fragment = WebViewFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private fun hideSoftKeyboard(activity: Activity?) {
        // Acts only when some view has focus, and uses the fragment view's window token to close
        // the keyboard.
        activity?.let { act ->
            act.currentFocus?.let {
                val imm = act.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(view?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
    }

    // Looks up a child view by id, null when it is absent.
    private fun <T : View> View.find(id: Int): T? = findViewById(id)
}
