package com.ralrino;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import java.util.List;

/**
 * Binder interface of the plugin activity manager (PluginActivityManagerProvider's PluginAMBinder): which stub
 * component runs which plugin component, in which stub process. ServiceInfoHelper is its client.
 */
public interface PluginActivityManager extends IInterface {

    boolean isActivityInstalled(ActivityInfo info);

    boolean isServiceInstalled(ServiceInfo info);

    boolean isReceiverInstalled(ActivityInfo info);

    boolean isProviderInstalled(ProviderInfo info);

    void addPluginAlias(String targetProcess, String stubProcess);

    void setPluginWhitelist(List<String> shareList);

    ActivityInfo resolveActivity(ActivityInfo target);

    ActivityInfo getTargetActivityInfo(ActivityInfo target);

    ServiceInfo resolveService(ServiceInfo target);

    ProviderInfo resolveProvider(ProviderInfo target);

    void attachApplication(ApplicationInfo appInfo, String processName, int pid, PluginCallback callback);

    void updateActivity(ActivityInfo stubInfo, ActivityInfo targetInfo);

    void startActivity(ActivityInfo stubInfo, ActivityInfo targetInfo, Intent intent);

    void stopActivity(ActivityInfo stubInfo, ActivityInfo targetInfo);

    void updateService(ServiceInfo stubInfo, ServiceInfo targetInfo);

    void stopService2(ServiceInfo stubInfo, ServiceInfo targetInfo);

    void updateProvider(ProviderInfo stubInfo, ProviderInfo targetInfo);

    void swapActivity(ActivityInfo stubInfo, ActivityInfo targetInfo);

    ServiceInfo getServiceInfo(ServiceInfo stubInfo);

    /**
     * Server side. Registered under DESCRIPTOR, so asInterface in the provider's own process hands back the
     * implementation itself; calls from another process are not marshalled (asInterface answers null there).
     */
    abstract class Stub extends Binder implements PluginActivityManager {
        private static final String DESCRIPTOR = "com.bytedance.mira.am.IPluginActivityManager";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static PluginActivityManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof PluginActivityManager ? (PluginActivityManager) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
