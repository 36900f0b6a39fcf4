/*
 * Static front for TokenManager2 that keeps two process-wide flags: whether init has run, and the
 * enabled state. init or initWithListener must come first; they create the manager once, with a
 * default or a given TokenConfig, and push the enabled flag to it. Every other entry point first
 * asks PatchProxy whether a patch handles the call. It then forwards to the manager only once
 * initialized, so earlier calls do nothing and the header getters return null. pause cancels the
 * beat, resume refreshes the token, and flush marks it stale.
 */
package com.ralrino;

import android.content.Context;

import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.client.Header;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;
import java.util.Map;

public class TokenFacade {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Starts true and is assigned only in internalSetEnabled, which requires initialized, so init
     * always hands the manager true.
     */
    private static volatile boolean enabled = true;
    /**
     * Set by either init path and never cleared; every other entry point checks it and does
     * nothing while it is false.
     */
    private static volatile boolean initialized = false;

    public static void init(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "8be4771bb2597a843ecdb31f3e50a7c5");
        if (proxy.isSupported) {
            return;
        }
        internal(context);
    }

    public static void initWithListener(Context context, TokenConfig config) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, config}, null, changeQuickRedirect, true, "d7918e4270041401fc894a7f92bc653e");
        if (proxy.isSupported) {
            return;
        }
        internalWithListener(context, config);
    }

    public static void resume() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "31e8b42727053c09cc91f88351b70681");
        if (proxy.isSupported) {
            return;
        }
        internalResume();
    }

    /**
     * Unlike resume, this skips PatchProxy, so a patch cannot intercept it; otherwise it does the
     * same refresh.
     */
    @Deprecated
    public static void onResume() {
        if (initialized) {
            TokenManager2.getInstance().refreshToken();
        }
    }

    public static void sendRequest(String method, List paramHeader, boolean needDBA, Callback<String> callback) {
        // The boolean is passed to the patch as a Byte, 1 for true and 0 for false.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{method, paramHeader, new Byte(needDBA ? (byte) 1 : (byte) 0), callback}, null, changeQuickRedirect, true, "0525b2ba59d0f5abc8088955495d8091");
        if (proxy.isSupported) {
            return;
        }
        internalWithRequest(method, paramHeader, needDBA, callback);
    }

    public static void pause() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "36d366ffa10c419ffe00326bce0cd13e");
        if (proxy.isSupported) {
            return;
        }
        internalPause();
    }

    public static void setEnabled(boolean shouldEnabled) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Byte(shouldEnabled ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, "611fe54128b3114ba0acf499716a4351");
        if (proxy.isSupported) {
            return;
        }
        internalSetEnabled(shouldEnabled);
    }

    public static void flush() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "d66397b061dc01a5c76b2f7a8091f4f1");
        if (proxy.isSupported) {
            return;
        }
        internalFlush();
    }

    public static List<Header> getHeaders(String getUrl) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{getUrl}, null, changeQuickRedirect, true, "a1d2576a6fa3db43545117511340fd0d");
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        return internalGetHeaders(getUrl);
    }

    public static Map<String, String> getHeaderMap(String getUrl) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{getUrl}, null, changeQuickRedirect, true, "ca50cc3bce42d6207c7a1f6fc0540938");
        if (proxy.isSupported) {
            return (Map) proxy.result;
        }
        return internalGetHeaderMap(getUrl);
    }

    private static Map<String, String> internalGetHeaderMap(String getUrl) {
        // Both header getters return null until init has run, so callers must handle null.
        return initialized ? TokenManager2.getInstance().getHeaderMap(getUrl) : null;
    }

    private static List<Header> internalGetHeaders(String url) {
        return initialized ? TokenManager2.getInstance().getHeaders(url) : null;
    }

    private static void internalFlush() {
        if (initialized) {
            TokenManager2.getInstance().markTokenStale();
        }
    }

    private static void internalSetEnabled(boolean shouldEnabled) {
        // This acts only on a real change after init. With enabled true, setEnabled(true) does
        // nothing, while setEnabled(false) disables the manager, cancels the beat and stores
        // false.
        if (initialized && shouldEnabled != enabled) {
            TokenManager2.getInstance().setEnabled(shouldEnabled);
            if (shouldEnabled) {
                TokenManager2.getInstance().refreshToken();
            } else {
                TokenManager2.getInstance().cancelBeat();
            }
            enabled = shouldEnabled;
        }
    }

    private static void internalPause() {
        if (initialized) {
            TokenManager2.getInstance().cancelBeat();
        }
    }

    private static void internalWithRequest(String method, List paramHeader, boolean needDBA, Callback<String> callback) {
        if (initialized) {
            // Before init the request is dropped and the callback is never invoked.
            TokenManager2.getInstance().handleRequest(method, paramHeader, needDBA, callback);
        }
    }

    private static void internalWithListener(Context context, TokenConfig config) {
        if (!initialized) {
            // The manager must be created here before getInstance is used on the next line.
            TokenManager2.init(context, config);
            TokenManager2.getInstance().setEnabled(enabled);
            initialized = true;
        }
    }

    private static void internalResume() {
        if (initialized) {
            TokenManager2.getInstance().refreshToken();
        }
    }

    private static void internal(Context context) {
        if (!initialized) {
            // Same as initWithListener, but with a default TokenConfig.
            TokenManager2.init(context, new TokenConfig());
            // This follows the same order as internalWithListener: create the manager, push the
            // enabled flag, then mark initialized so other calls start forwarding.
            TokenManager2.getInstance().setEnabled(enabled);
            initialized = true;
        }
    }
}
