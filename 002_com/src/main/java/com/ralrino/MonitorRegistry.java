/*
 * Static, thread-safe lookup tables that tie an sdkId to its ReportSender2 and its Throttler.
 * MonitorThrottler's upload step fetches the sender here, and enqueue routes a payload through the
 * sdkId's throttler, refusing it while that throttler is in backoff.
 */
package com.ralrino;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.concurrent.ConcurrentHashMap;

public class MonitorRegistry {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * ConcurrentHashMap rejects null keys and values, so registering or looking up with a null
     * sdkId, or registering a null object, throws NullPointerException.
     */
    private static final ConcurrentHashMap<String, ReportSender2> reporters = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<String, Throttler> throttlers = new ConcurrentHashMap<>();

    public static void registerReporter(String sdkId, ReportSender2 reporter) {
        if (PatchProxy.proxy(new Object[]{sdkId, reporter}, null, changeQuickRedirect, true, "0ea8a3cd589d62ab183bc8daefe4db71").isSupported) {
            return;
        }
        // A second registration for the same sdkId replaces the first.
        reporters.put(sdkId, reporter);
    }

    public static ReportSender2 getReporter(String sdkId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{sdkId}, null, changeQuickRedirect, true, "e8721db1fa03e72f6e632bb0f9cc544a");
        if (result.isSupported) {
            return (ReportSender2) result.result;
        }
        return reporters.get(sdkId);
    }

    public static void registerThrottler(String sdkId, Throttler throttler) {
        if (PatchProxy.proxy(new Object[]{sdkId, throttler}, null, changeQuickRedirect, true, "1a6b9a2a962e426748719da406ad50ce").isSupported) {
            return;
        }
        throttlers.put(sdkId, throttler);
    }

    public static Throttler getThrottler(String sdkId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{sdkId}, null, changeQuickRedirect, true, "da8abd94a38ad4be7b506d723b3cef05");
        if (result.isSupported) {
            return (Throttler) result.result;
        }
        return throttlers.get(sdkId);
    }

    public static boolean enqueue(String sdkId, String payload) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{sdkId, payload}, null, changeQuickRedirect, true, "1b1dbbda3ca793f897f01ba4e645e7a5");
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // TextUtils.isEmpty treats null and "" alike, so both are refused before any lookup.
        if (TextUtils.isEmpty(payload)) {
            return false;
        }
        // Precondition: registerThrottler has been called for this sdkId.
        Throttler throttler = throttlers.get(sdkId);
        // While backing off, new payloads are rejected rather than queued.
        if (throttler.isInBackoff()) {
            return false;
        }
        return throttler.enqueue(payload);
    }
}
