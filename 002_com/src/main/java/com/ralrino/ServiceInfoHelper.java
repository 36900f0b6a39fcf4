package com.ralrino;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.IBinder;

/**
 * Client of the plugin activity manager (PluginActivityManagerProvider, authority "<host>.am.PAMP"): picks the
 * stub for a plugin component and tells the manager when stubs run, change intent or stop. Without the manager
 * (provider not reachable) every query answers null/false and the reports are dropped.
 */
public final class ServiceInfoHelper {
    private static volatile PluginActivityManager manager;

    private ServiceInfoHelper() {
    }

    static PluginActivityManager getManager() {
        if (manager == null) {
            synchronized (ServiceInfoHelper.class) {
                if (manager == null) {
                    Context context = HostContext.getAppContext();
                    if (context == null) {
                        return null;
                    }
                    try {
                        IBinder binder = BinderProvider.queryBinder(context,
                                Uri.parse("content://" + context.getPackageName() + ".am.PAMP"));
                        manager = PluginActivityManager.Stub.asInterface(binder);
                    } catch (Exception e) {
                        MiraLog.e("mira/pam", "ServiceInfoHelper query PluginActivityManager failed.", e);
                    }
                }
            }
        }
        return manager;
    }

    public static void attachApplication(ApplicationInfo appInfo, String processName, int pid, AppThread appThread) {
        PluginActivityManager am = getManager();
        if (am != null) {
            am.attachApplication(appInfo, processName, pid, appThread);
        }
    }

    /** The stub activity that runs targetInfo, or null when no stub process can host it. */
    public static ActivityInfo selectStubActivityInfo(ActivityInfo targetInfo) {
        PluginActivityManager am = getManager();
        return am != null ? am.resolveActivity(targetInfo) : null;
    }

    /** The stub service that runs targetInfo (recorded by the manager for getTargetServiceInfo), or null. */
    public static ServiceInfo selectStubServiceInfo(ServiceInfo targetInfo) {
        PluginActivityManager am = getManager();
        return am != null ? am.resolveService(targetInfo) : null;
    }

    /** Whether the service is one of the manager's stub services. */
    public static boolean isPluginService(ServiceInfo serviceInfo) {
        PluginActivityManager am = getManager();
        return am != null && am.isServiceInstalled(serviceInfo);
    }

    /** The plugin service the stub service stands for, or null. */
    public static ServiceInfo getTargetServiceInfo(ServiceInfo stubInfo) {
        PluginActivityManager am = getManager();
        return am != null ? am.getServiceInfo(stubInfo) : null;
    }

    public static void restoreServiceInfo(ServiceInfo stubInfo, ServiceInfo targetInfo) {
        PluginActivityManager am = getManager();
        if (am != null) {
            am.stopService2(stubInfo, targetInfo);
        }
    }

    public static void onActivityCreate(ActivityInfo stubInfo, ActivityInfo targetInfo) {
        PluginActivityManager am = getManager();
        if (am != null) {
            am.updateActivity(stubInfo, targetInfo);
        }
    }

    public static void onActivityNewIntent(ActivityInfo stubInfo, ActivityInfo targetInfo, Intent intent) {
        PluginActivityManager am = getManager();
        if (am != null) {
            am.startActivity(stubInfo, targetInfo, intent);
        }
    }

    public static void onActivityDestroy(ActivityInfo stubInfo, ActivityInfo targetInfo) {
        PluginActivityManager am = getManager();
        if (am != null) {
            am.stopActivity(stubInfo, targetInfo);
        }
    }
}
