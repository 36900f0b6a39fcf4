/*
 * Opens a route by instantiating the class named by the router's target class and, when the new
 * object is a RouteLauncher, handing it the context and the intent built from the route.
 */
package com.bytedance.ralrino.channel.smartRouter;

import android.content.Context;
import android.content.Intent;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ralrino.Router;

public class NotifyRouter extends Router {

    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void open(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 6552).isSupported) {
            return;
        }
        String className = getTargetClass();
        // Lookup, no-argument construction and launch share one try, so any exception they throw
        // makes open return without doing anything.
        try {
            Object object = Class.forName(className).newInstance();
            if (object instanceof RouteLauncher) {
                ((RouteLauncher) object).launch(context, getRouteIntent().buildIntent());
            }
        } catch (Exception e) {
        }
    }

    public interface RouteLauncher {
        void launch(Context context, Intent intent);
    }
}
