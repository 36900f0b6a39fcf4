package com.ralrino;

import android.arch.lifecycle.Lifecycle;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import timber.log.Timber;

/**
 * The bridge between pages and the registered modules. A page calls
 * {@code window.JS2NativeBridge._invokeMethod(message)} with
 * {"__msg_type": "call", "__callback_id": id, "func": name, "params": {..}}, or queues such messages
 * and navigates to {@code bytedance://dispatch_message/}, after which the queue is fetched with
 * {@code window.Native2JSBridge._fetchQueue()}. Answers go back as
 * {@code window.Native2JSBridge._handleMessageFromApp({"__msg_type": "callback", "__callback_id": id,
 * "__params": {"code": .., "msg": .., "data": {..}}})}; events are sent the same way with
 * "__msg_type": "event" and "__event_id".
 */
public final class BridgeDelegate {
    private static final String TAG = "gsdk_bridge";
    public static final String SCHEME = "bytedance://";
    public static final String DISPATCH_MESSAGE = SCHEME + "dispatch_message/";
    public static final String INTERFACE_NAME = "JS2NativeBridge";
    private static final String JS_RECEIVER = "window.Native2JSBridge";
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BridgeDelegate() {
    }

    public static IWebView toBridgeWebView(WebView webView) {
        return new WebViewWrapper(webView);
    }

    public static boolean isBridgeUrl(String url) {
        return url != null && url.startsWith(SCHEME);
    }

    public static void injectBridgeInterface(IWebView webView, Lifecycle lifecycle) {
        WebView view = webView.getWebView();
        if (view != null) {
            view.getSettings().setJavaScriptEnabled(true);
        }
        webView.addJavascriptInterface(new JsInterface(webView, lifecycle), INTERFACE_NAME);
    }

    /**
     * Takes a bridge url: dispatch_message fetches the page's queued calls and runs them. Returns
     * false for any other url, which the WebView should load itself.
     */
    public static boolean dispatchUrl(final IWebView webView, String url, final Lifecycle lifecycle) {
        if (!isBridgeUrl(url)) {
            return false;
        }
        if (url.startsWith(DISPATCH_MESSAGE)) {
            webView.evaluateJavascript(JS_RECEIVER + "._fetchQueue()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    handleQueue(webView, value, lifecycle);
                }
            });
        }
        return true;
    }

    static void handleQueue(IWebView webView, String value, Lifecycle lifecycle) {
        if (value == null || value.isEmpty() || "null".equals(value)) {
            return;
        }
        try {
            String text = value.trim();
            if (text.startsWith("\"")) {
                text = new JSONArray("[" + text + "]").getString(0);
            }
            JSONArray messages = new JSONArray(text);
            for (int i = 0; i < messages.length(); i++) {
                handleMessage(webView, messages.optJSONObject(i), lifecycle);
            }
        } catch (JSONException e) {
            Timber.tag(TAG).w("bad message queue: %s", value);
        }
    }

    static boolean handleMessage(IWebView webView, JSONObject message, Lifecycle lifecycle) {
        if (message == null || !"call".equals(message.optString("__msg_type", "call"))) {
            return false;
        }
        String func = message.optString("func");
        String callbackId = message.optString("__callback_id", null);
        BridgeRequest request = new BridgeRequest(func, message.optJSONObject("params"), callbackId);
        return handleRequest(request, new BridgeContext(webView, callbackId, func), lifecycle);
    }

    /**
     * Runs the module method registered under the request's name and sends its answer: a method
     * not found is answered with code -2, a private one with -1 (noPrivilege), params of the wrong
     * type with -3, and a method that throws with 0. Returns true when the method ran.
     */
    public static boolean handleRequest(BridgeRequest request, BridgeContext context, Lifecycle lifecycle) {
        if (!BridgeSdk.INSTANCE.getBridgeConfig().isEnabled()) {
            context.setListener(BridgeResult.factory.denied("the bridge is disabled", new JSONObject()));
            return false;
        }
        RequestInterceptor interceptor = JsBridgeManager.INSTANCE.getRequestInterceptor();
        if (interceptor != null && interceptor.intercept(request, context)) {
            return true;
        }
        BridgeModuleRegistry.Entry entry = BridgeModuleRegistry.find(request.getMethod(), context.getWebView());
        if (entry == null) {
            context.setListener(BridgeResult.factory.fail("the method is not registered: " + request.getMethod(), new JSONObject()));
            return false;
        }
        if (Privilege.PRIVATE.equals(entry.privilege)) {
            context.setListener(BridgeResult.factory.denied());
            return false;
        }
        Object[] args;
        try {
            args = buildArguments(entry.method, request.getParams(), context);
        } catch (IllegalArgumentException e) {
            context.setListener(BridgeResult.factory.invalid(e.getMessage(), new JSONObject()));
            return false;
        }
        try {
            Object result = entry.method.invoke(entry.module, args);
            if (result instanceof ActivityListener) {
                context.setListener((ActivityListener) result);
            }
            return true;
        } catch (InvocationTargetException e) {
            Timber.tag(TAG).e(e.getCause(), "bridge method %s failed", request.getMethod());
            context.setListener(BridgeResult.factory.error(String.valueOf(e.getCause()), new JSONObject()));
        } catch (IllegalAccessException e) {
            context.setListener(BridgeResult.factory.error(e.toString(), new JSONObject()));
        }
        return false;
    }

    private static Object[] buildArguments(Method method, JSONObject params, BridgeContext context) {
        Class<?>[] types = method.getParameterTypes();
        Annotation[][] annotations = method.getParameterAnnotations();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            String name = null;
            for (Annotation a : annotations[i]) {
                if (a instanceof BridgeParam) {
                    name = ((BridgeParam) a).value();
                }
            }
            if (name == null) {
                if (!BridgeModuleRegistry.isContextParam(annotations[i], types[i])) {
                    throw new IllegalArgumentException("no value for argument " + i + " of " + method.getName());
                }
                args[i] = context;
            } else if (BridgeConstants.ALL_PARAMS_KEY.equals(name)) {
                args[i] = params;
            } else {
                args[i] = convert(params, name, types[i]);
            }
        }
        return args;
    }

    private static Object convert(JSONObject params, String name, Class<?> type) {
        Object value = params.opt(name);
        if (type == String.class) {
            return value == null || value == JSONObject.NULL ? null : String.valueOf(value);
        }
        if (type == int.class || type == Integer.class) {
            return params.optInt(name);
        }
        if (type == long.class || type == Long.class) {
            return params.optLong(name);
        }
        if (type == boolean.class || type == Boolean.class) {
            return params.optBoolean(name);
        }
        if (type == double.class || type == Double.class) {
            return params.optDouble(name, 0);
        }
        if (type == float.class || type == Float.class) {
            return (float) params.optDouble(name, 0);
        }
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (!type.isInstance(value)) {
            throw new IllegalArgumentException(name + " is not a " + type.getSimpleName());
        }
        return value;
    }

    /** Sends a call's answer to its page under the call's callback id. */
    public static void sendCallback(BridgeContext context, String method, ActivityListener result) {
        IWebView webView = context.getIWebView();
        if (webView == null || result == null) {
            return;
        }
        JSONObject answer = result.toJSON();
        BridgeFilter<String> filter = JsBridgeManager.INSTANCE.getMessageCallback();
        String url = webView.getUrl();
        if (filter != null && !filter.matches(url, new BridgeCall(url, method, answer))) {
            return;
        }
        JSONObject message = new JSONObject();
        try {
            message.put("__msg_type", "callback");
            message.put("__callback_id", context.getCallbackId());
            message.put("__params", answer);
        } catch (JSONException e) {
            return;
        }
        send(webView, message);
    }

    static void send(final IWebView webView, JSONObject message) {
        final String script = JS_RECEIVER + "._handleMessageFromApp(" + message + ")";
        Runnable run = new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(script, null);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            mainHandler.post(run);
        }
    }

    /**
     * Wraps the WebView's client so bridge urls are dispatched and not loaded; other urls go to the
     * navigation listener and then to the given client.
     */
    public static void attachWebViewClient(WebView webView, final WebViewClient client, final Lifecycle lifecycle) {
        webView.setWebViewClient(new WebViewClient() {
            private boolean override(WebView view, String url) {
                if (isBridgeUrl(url)) {
                    return dispatchUrl(toBridgeWebView(view), url, lifecycle);
                }
                NavigationListener listener = JsBridgeManager.INSTANCE.getNavigationListener();
                if (listener != null) {
                    listener.onNavigate(view, url);
                }
                return false;
            }

            @Override
            @SuppressWarnings("deprecation")
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return override(view, url) || (client != null && client.shouldOverrideUrlLoading(view, url));
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return override(view, request.getUrl().toString())
                        || (client != null && client.shouldOverrideUrlLoading(view, request));
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                BridgeWebViewClient.INSTANCE.onPageStarted(view, url, favicon);
                if (client != null) {
                    client.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (client != null) {
                    client.onPageFinished(view, url);
                }
            }
        });
    }

    /** The object a page sees as window.JS2NativeBridge. */
    public static final class JsInterface {
        private final IWebView webView;
        private final Lifecycle lifecycle;

        JsInterface(IWebView webView, Lifecycle lifecycle) {
            this.webView = webView;
            this.lifecycle = lifecycle;
        }

        @JavascriptInterface
        public void _invokeMethod(final String message) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        handleMessage(webView, new JSONObject(message), lifecycle);
                    } catch (JSONException e) {
                        Timber.tag(TAG).w("bad bridge message: %s", message);
                    }
                }
            });
        }
    }

    static final class WebViewWrapper implements IWebView {
        private final WebView webView;

        WebViewWrapper(WebView webView) {
            this.webView = webView;
        }

        @Override
        public String getUrl() {
            return webView.getUrl();
        }

        @Override
        public void evaluateJavascript(String script, ValueCallback<String> callback) {
            webView.evaluateJavascript(script, callback);
        }

        @Override
        public void addJavascriptInterface(Object object, String name) {
            webView.addJavascriptInterface(object, name);
        }

        @Override
        public WebView getWebView() {
            return webView;
        }
    }
}
