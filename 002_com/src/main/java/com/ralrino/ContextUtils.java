package com.ralrino;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * A plugin activity's ContextImpl runs under the host: its base package name becomes the host's, so the
 * system's package checks on calls made through it (services, providers, app ops) pass.
 */
public final class ContextUtils {
    private ContextUtils() {
    }

    public static void updatePluginContext(Context context) {
        Context host = HostContext.getAppContext();
        while (context instanceof ContextWrapper && ((ContextWrapper) context).getBaseContext() != null) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context == null || host == null) {
            return;
        }
        try {
            if (ReflectUtils.findField(context.getClass(), "mBasePackageName") != null) {
                ReflectUtils.writeField(context, "mBasePackageName", host.getPackageName());
            }
        } catch (Exception e) {
            MiraLog.e("mira/activity", "ContextUtils updatePluginContext failed, " + context, e);
        }
    }
}
