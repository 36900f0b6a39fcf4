package com.ralrino;

import android.os.IBinder;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

public class ServiceHook {
    private Map<String, MethodInvocationHandler> services = new HashMap<>();
    /** The binders hookServiceManager replaced in sCache, by service name, for unHook. */
    private static final Map<String, IBinder> originals = new HashMap<>();

    /** Hooks the registered services; a platform without the hidden members is logged and left alone. */
    public void onHookInstall() {
        try {
            hookServiceManager();
        } catch (Exception e) {
            MiraLog.e("mira/hook", "ServiceHook install failed.", e);
        }
    }

    /** Puts back every binder a hook replaced in ServiceManager.sCache. */
    public void unHook() {
        synchronized (originals) {
            if (originals.isEmpty()) {
                return;
            }
            try {
                Field sCacheField = Class.forName("android.os.ServiceManager").getDeclaredField("sCache");
                sCacheField.setAccessible(true);
                ((Map<String, IBinder>) sCacheField.get(null)).putAll(originals);
                originals.clear();
            } catch (Exception e) {
                MiraLog.e("mira/hook", "ServiceHook unHook failed.", e);
            }
        }
    }

    public void hookServiceManager() throws Exception {
        // Does nothing until at least one handler is registered. Handlers registered later need
        // another call to take effect.
        if (services.size() == 0) {
            return;
        }

        // Uses reflection on hidden android.os.ServiceManager members, so it fails with an
        // exception where they are absent.
        Class clazz = Class.forName("android.os.ServiceManager");
        final Method getServiceMethod = clazz.getDeclaredMethod("getService", String.class);
        final Field sCacheField = clazz.getDeclaredField("sCache");
        sCacheField.setAccessible(true);
        Map<String, IBinder> sCache = (Map<String, IBinder>)sCacheField.get(null);

        for (Map.Entry<String, MethodInvocationHandler> entry: services.entrySet())  {
            String serviceName = entry.getKey();
            MethodInvocationHandler handler = entry.getValue();
            // Fetched before the cache entry is replaced, so the proxy wraps the real binder.
            IBinder service = (IBinder)getServiceMethod.invoke(null, serviceName);
            synchronized (originals) {
                if (!originals.containsKey(serviceName)) {
                    originals.put(serviceName, service);
                }
            }
            IBinder mock = (IBinder)Proxy.newProxyInstance(clazz.getClassLoader(),
                    new Class[]{IBinder.class}, new BinderProxyHandler(service, handler));
            // Lookups that read sCache now get the proxy under the same service name.
            sCache.put(serviceName, mock);
        }
    }

    public void register(String serviceName, MethodInvocationHandler handler) {
        services.put(serviceName, handler);
    }
}
