package com.ralrino;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import java.lang.reflect.Method;

/**
 * Puts a proxy in front of the activity manager (ActivityManager.IActivityManagerSingleton, before O
 * ActivityManagerNative.gDefault) and, from Q on, the activity task manager (IActivityTaskManagerSingleton):
 * a startService/stopService/bindService whose intent names a plugin service goes to the stub service the plugin
 * activity manager picks for it (ServiceInfoHelper), with the plugin's intent riding along as "target_intent";
 * MiraHandlerCallback turns the stub back into the plugin service when the system creates it.
 * unHook puts the originals back.
 */
public class ActivityManagerHook extends BinderHook {
    private static volatile Object originalAm;
    private static volatile Object originalAtm;

    public ActivityManagerHook() {
        ServiceIntentHandler serviceHandler = new ServiceIntentHandler();
        methodHandlers.put("startService", serviceHandler);
        methodHandlers.put("stopService", serviceHandler);
        methodHandlers.put("bindService", serviceHandler);
        methodHandlers.put("bindIsolatedService", serviceHandler);
        methodHandlers.put("bindServiceInstance", serviceHandler);
    }

    @Override
    public void onHookInstall() {
        try {
            Object singleton = amSingleton();
            Object am = instanceOf(singleton);
            if (am == null) {
                MiraLog.w("mira/hook", "ActivityManagerHook no activity manager singleton on this platform, not hooked");
                return;
            }
            if (originalAm == null) {
                originalAm = am;
            }
            setTarget(originalAm);
            ReflectUtils.writeField(singleton, "mInstance", ProxyFactory.create(originalAm, this));
            if (AndroidPlatform.hasActivityTaskManager()) {
                Object atmSingleton = ReflectUtils.readStaticField(Class.forName("android.app.ActivityTaskManager"),
                        "IActivityTaskManagerSingleton");
                Object atm = instanceOf(atmSingleton);
                if (atm != null) {
                    if (originalAtm == null) {
                        originalAtm = atm;
                    }
                    ActivityManagerHook atmHook = new ActivityManagerHook();
                    atmHook.setTarget(originalAtm);
                    ReflectUtils.writeField(atmSingleton, "mInstance", ProxyFactory.create(originalAtm, atmHook));
                }
            }
            MiraLog.i("mira/hook", "ActivityManagerHook installed");
        } catch (Throwable t) {
            MiraLog.e("mira/hook", "ActivityManagerHook install failed.", t);
        }
    }

    public void unHook() {
        try {
            if (originalAm != null) {
                ReflectUtils.writeField(amSingleton(), "mInstance", originalAm);
            }
            if (originalAtm != null) {
                ReflectUtils.writeField(ReflectUtils.readStaticField(Class.forName("android.app.ActivityTaskManager"),
                        "IActivityTaskManagerSingleton"), "mInstance", originalAtm);
            }
            MiraLog.i("mira/hook", "ActivityManagerHook removed");
        } catch (Throwable t) {
            MiraLog.e("mira/hook", "ActivityManagerHook unHook failed.", t);
        }
    }

    private static Object amSingleton() throws Exception {
        if (AndroidPlatform.hasActivityManagerSingleton()) {
            return ReflectUtils.readStaticField(Class.forName("android.app.ActivityManager"), "IActivityManagerSingleton");
        }
        return ReflectUtils.readStaticField(Class.forName("android.app.ActivityManagerNative"), "gDefault");
    }

    /** The object an android.util.Singleton holds, created on demand; null for anything else. */
    private static Object instanceOf(Object singleton) throws Exception {
        if (singleton == null || !Class.forName("android.util.Singleton").isInstance(singleton)) {
            return null;
        }
        Object instance = ReflectUtils.readField(singleton, "mInstance");
        return instance != null ? instance : MethodInvoker.invoke(singleton, "get");
    }

    /** Replaces the first Intent argument that resolves to a plugin service by the intent of its stub. */
    static final class ServiceIntentHandler extends MethodInterceptor {
        @Override
        public Object beforeInvoke(Object obj, Method method, Object[] args) {
            if (args == null) {
                return null;
            }
            for (int i = 0; i < args.length; i++) {
                if (args[i] instanceof Intent) {
                    Intent stubIntent = toStubIntent((Intent) args[i]);
                    if (stubIntent != null) {
                        MiraLog.i("mira/service", "ActivityManagerHook " + method.getName() + ", " + stubIntent.getComponent()
                                + " <<< " + ((Intent) args[i]).getComponent());
                        args[i] = stubIntent;
                    }
                    break;
                }
            }
            return null;
        }
    }

    static Intent toStubIntent(Intent intent) {
        if (intent.getBooleanExtra("start_only_for_android", false)) {
            return null;
        }
        ResolveInfo resolveInfo = PluginResolver.getInstance().resolveService(intent, null, 0);
        if (resolveInfo == null || resolveInfo.serviceInfo == null) {
            return null;
        }
        ServiceInfo stubInfo = ServiceInfoHelper.selectStubServiceInfo(resolveInfo.serviceInfo);
        if (stubInfo == null) {
            return null;
        }
        Intent stubIntent = new Intent();
        stubIntent.setClassName(stubInfo.packageName, stubInfo.name);
        stubIntent.putExtra("target_intent", intent);
        return stubIntent;
    }
}
