package com.ralrino;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;

/**
 * Puts a proxy in front of ActivityThread.sPackageManager (and the host context's ApplicationPackageManager.mPM),
 * so the framework's component lookups (getActivityInfo, getServiceInfo, getReceiverInfo, getProviderInfo) find
 * the plugins' components too: a component PluginResolver knows is answered from it, any other goes to the system.
 * The last installed proxy stays in pmProxy (MiraInstrumentation compares the activity's package manager with it);
 * unHook puts the original back.
 */
public class PackageManagerHook extends BinderHook {
    public static volatile Object pmProxy;
    private static volatile Object originalPm;

    public PackageManagerHook() {
        methodHandlers.put("getActivityInfo", new ComponentInfoHandler(0));
        methodHandlers.put("getServiceInfo", new ComponentInfoHandler(1));
        methodHandlers.put("getReceiverInfo", new ComponentInfoHandler(2));
        methodHandlers.put("getProviderInfo", new ComponentInfoHandler(3));
    }

    @Override
    public void onHookInstall() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Object current = ReflectUtils.readStaticField(activityThread, "sPackageManager");
            if (current == null) {
                current = ReflectUtils.invokeStatic("android.app.ActivityThread", "getPackageManager", new Object[0]);
            }
            if (current == null) {
                MiraLog.w("mira/hook", "PackageManagerHook no sPackageManager on this platform, not hooked");
                return;
            }
            if (originalPm == null) {
                originalPm = current;
            }
            setTarget(originalPm);
            Object proxy = ProxyFactory.create(originalPm, this);
            ReflectUtils.setFieldValue(ReflectUtils.findField(activityThread, "sPackageManager"), proxy);
            replaceContextPm(proxy);
            pmProxy = proxy;
            MiraLog.i("mira/hook", "PackageManagerHook installed");
        } catch (Throwable t) {
            MiraLog.e("mira/hook", "PackageManagerHook install failed.", t);
        }
    }

    public void unHook() {
        if (originalPm == null) {
            return;
        }
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            ReflectUtils.setFieldValue(ReflectUtils.findField(activityThread, "sPackageManager"), originalPm);
            replaceContextPm(originalPm);
            pmProxy = null;
            MiraLog.i("mira/hook", "PackageManagerHook removed");
        } catch (Throwable t) {
            MiraLog.e("mira/hook", "PackageManagerHook unHook failed.", t);
        }
    }

    private static void replaceContextPm(Object pm) throws IllegalAccessException {
        Context context = HostContext.getAppContext();
        if (context == null) {
            return;
        }
        PackageManager packageManager = context.getPackageManager();
        if (ReflectUtils.findField(packageManager.getClass(), "mPM") != null) {
            ReflectUtils.writeField(packageManager, "mPM", pm);
        }
    }

    /**
     * Answers a lookup of a plugin component (its ComponentName unknown to the host) from PluginResolver.
     * kind: 0 activity, 1 service, 2 receiver, 3 provider.
     */
    static final class ComponentInfoHandler extends MethodInterceptor {
        private final int kind;

        ComponentInfoHandler(int kind) {
            this.kind = kind;
        }

        @Override
        public Object beforeInvoke(Object obj, Method method, Object[] args) {
            if (args == null || args.length < 2 || !(args[0] instanceof ComponentName)) {
                return null;
            }
            ComponentName component = (ComponentName) args[0];
            int flags = args[1] instanceof Number ? ((Number) args[1]).intValue() : 0;
            PluginResolver resolver = PluginResolver.getInstance();
            // null (not a plugin component) lets the call through to the system's package manager
            switch (kind) {
                case 0:
                    return resolver.getActivityInfo(component, flags);
                case 1:
                    return resolver.getServiceInfo(component, flags);
                case 2:
                    return resolver.getReceiverInfo(component, flags);
                default:
                    return resolver.getProviderInfo(component, flags);
            }
        }
    }
}
