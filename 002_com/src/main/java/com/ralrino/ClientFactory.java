/*
 * Builds a RouteCallFactory for a Context by passing it to one shared Creator, which gets the
 * factory from RouteCallFactoryProvider. Each method first offers the call to the Robust
 * PatchProxy and returns the patch's result when the proxy reports the call as supported.
 */
package com.ralrino;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class ClientFactory {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Only ClientFactory can build a Creator, since its constructor is private.
     */
    static final Creator defaultCreator = new Creator();

    public static class Creator {
        public static ChangeQuickRedirect changeQuickRedirect;

        private Creator() {}

        public RouteCallFactory create(Context context) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, "6252d2d0428d7c7523509baa09e17530");
            if (proxy.isSupported) {
                return (RouteCallFactory) proxy.result;
            }
            return RouteCallFactoryProvider.get(context);
        }
    }

    // The config argument is not used; the default creator always handles the request.
    public static RouteCallFactory createClient(Context context, String config) {
        // The null receiver and true flag mark this as a static method for the patch lookup.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, config}, null, changeQuickRedirect, true, "4d3780b40267e393d9b8045c456c44e0");
        if (proxy.isSupported) {
            return (RouteCallFactory) proxy.result;
        }
        return defaultCreator.create(context);
    }
}
