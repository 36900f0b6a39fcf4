/*
 * Resolves and caches one instance per service Class. getService returns a cached instance without
 * locking. Otherwise, under the ServiceLocator class lock, it tries a registered provider and then
 * ServiceDefaults. As a last step, locked on the Class object, it builds a generated proxy class
 * found by name. Each instance getService creates is cached and handed once to that class's
 * creation listener, and providers are likewise consumed on first use.
 */
package com.ralrino;

import com.bytedance.news.common.service.manager.IServiceProxy;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.concurrent.ConcurrentHashMap;

public class ServiceLocator {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final ConcurrentHashMap<Class, Object> services = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<Class, ServiceProvider<?>> providers = new ConcurrentHashMap<>();
    /**
     * One listener per class; a later addCreationListener replaces an earlier one.
     */
    private static final ConcurrentHashMap<Class, ServiceCallback> creationListeners = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> serviceClass) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{serviceClass}, null, changeQuickRedirect, true,
                "64f6c4185ad5f83df4aaf0ba053cc4e0");
        if (proxy.isSupported) {
            return (T) proxy.result;
        }
        Object service = services.get(serviceClass);
        if (service == null) {
            synchronized (ServiceLocator.class) {
                // Rechecked under the lock because another thread may have stored the service
                // after the unlocked read.
                service = services.get(serviceClass);
                if (service != null) {
                    return (T) service;
                }
                // check provider
                ServiceProvider<?> provider = providers.get(serviceClass);
                if (provider != null) {
                    service = provider.provide();
                    // Removed before the null check, so a provider returning null is never retried
                    // and later calls go straight to the fallback and proxy steps.
                    providers.remove(serviceClass);
                    if (service != null) {
                        storeAndNotify(serviceClass, (T) service);
                        return (T) service;
                    }
                }

                service = ServiceDefaults.createFallback(serviceClass);
                if (service != null) {
                    storeAndNotify(serviceClass, (T) service);
                    return (T) service;
                }
            }

            // The locator lock is already released, so proxies for different classes can be built
            // in parallel; the recheck catches another thread finishing first.
            synchronized (serviceClass) {
                service = services.get(serviceClass);
                if (service != null) {
                    return (T) service;
                }
                service = createServiceProxy(serviceClass);
                if (service == null) {
                    return null;
                }
                storeAndNotify(serviceClass, (T) service);
            }
        }
        return (T) service;
    }

    public static <T> void registerService(Class<T> serviceClass, T service) {
        if (PatchProxy.proxy(new Object[]{serviceClass, service}, null, changeQuickRedirect, true, "861058f067b3bf3f32df5b5546b6ce4e").isSupported) {
            return;
        }
        // Overwrites any cached instance without notifying listeners; once cached, getService
        // ignores any pending provider.
        services.put(serviceClass, service);
    }

    public static <T> void registerProvider(Class<T> serviceClass, ServiceProvider<T> provider) {
        if (PatchProxy.proxy(new Object[]{serviceClass, provider}, null, changeQuickRedirect, true, "fae863fb622732a4f69e4063ad1795fb").isSupported) {
            return;
        }
        providers.put(serviceClass, provider);
    }

    public static <T> void unregisterService(Class<T> serviceClass, T service) {
        if (PatchProxy.proxy(new Object[]{serviceClass, service}, null, changeQuickRedirect, true, "6c3efeabb9debba1d4eadb0123b5a0ca").isSupported) {
            return;
        }
        // Removes the entry only if it still maps to an instance equal to this one, so a
        // replacement registered since stays.
        services.remove(serviceClass, service);
    }

    public static <T> void addCreationListener(Class<T> serviceClass, ServiceCallback<T> listener) {
        if (PatchProxy.proxy(new Object[]{serviceClass, listener}, null, changeQuickRedirect, true, "cc90afcc54104d769743c96cf930f418").isSupported) {
            return;
        }
        // Fires only if getService later creates the instance; if the class is already cached, the
        // listener is never called.
        creationListeners.put(serviceClass, listener);
    }

    private static <T> void storeAndNotify(Class<T> serviceClass, T service) {
        if (PatchProxy.proxy(new Object[]{serviceClass, service}, null, changeQuickRedirect, true, "027845af2b6513ca8bbe2383f272fba2").isSupported) {
            return;
        }
        // Cached before the listener runs, so a listener calling getService for this class gets
        // this instance back.
        services.put(serviceClass, service);
        ServiceCallback creationListener = creationListeners.get(serviceClass);
        if (creationListener != null) {
            creationListener.onCreated(service);
            // If onCreated throws, the listener stays registered and the exception leaves
            // getService with the instance already cached.
            creationListeners.remove(serviceClass);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T createServiceProxy(Class<T> serviceClass) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{serviceClass}, null, changeQuickRedirect, true,
                "33d1d904f11a9e3986cfdaf510808edc");
        if (proxy.isSupported) {
            return (T) proxy.result;
        }
        // Looks up a generated "<service name>__ServiceProxy" class by name
        final String serviceName = serviceClass.getName();
        // For a class named com.example.Foo this yields com.example.Foo__ServiceProxy; nested
        // classes keep their $ binary name.
        String serviceProxyClassName = String.format("%s__ServiceProxy", serviceName);
        try {
            Class<?> serviceProxyClass = Class.forName(serviceProxyClassName);
            // Needs an accessible no-arg constructor; this object is only a factory whose
            // newInstance() supplies the service.
            Object inst = serviceProxyClass.newInstance();
            if (!(inst instanceof IServiceProxy)) {
                return null;
            }
            return (T) ((IServiceProxy) inst).newInstance();
        } catch (Exception e) {
            return null;
        }
    }
}
