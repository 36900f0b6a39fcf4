/*
 * Resolves services by interface type, first from the providers held in servicesByType and
 * otherwise from ServiceFinder lookups. bind hands this manager, a type and a provider to a new
 * ServiceBinder. onRelease calls onRelease on each object that ServiceFinder.loadAll returns for
 * this class's loader, when that object implements IReleasable. One shared instance is reached
 * through get().
 */
package com.bytedance.ralrino.framework.module.spi;

import com.ralrino.ResultProvider;
import com.ralrino.ServiceBinder;
import com.ralrino.ServiceFinder;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Service管理器
 */
public final class ServiceManager {
    public final ConcurrentHashMap<Class<?>, Set<ResultProvider<?>>> servicesByType = new ConcurrentHashMap<>();

    public void onRelease() {
        // 卸载各个组件
        for (Object service : ServiceFinder.loadAll(getClass().getClassLoader())) {
            if (IReleasable.class.isAssignableFrom(service.getClass())) {
                ((IReleasable) service).onRelease();
            }
        }
    }

    public <T> T getService(final Class<T> clazz) {
        return getService(clazz, false);
    }

    public <T> T getService(final Class<T> clazz, boolean ignoreBind) {
        Set<ResultProvider<?>> providers = servicesByType.get(clazz);
        // When ignoreBind is true, bound providers are skipped entirely. Otherwise the first
        // element of toArray() is used, so which provider wins depends on the stored Set's
        // iteration order.
        if (providers != null && !providers.isEmpty() && !ignoreBind) {
            //noinspection unchecked
            return (T) ((ResultProvider<?>) providers.toArray()[0]).get();
        }
        // no bound provider used, fall back to the service loader
        Iterator<T> services = ServiceFinder.load(clazz);
        if (services.hasNext()) {
            return services.next();
        }
        // Null when there is no usable provider and no loaded implementation.
        return null;
    }

    public <T> Set<T> getServices(final Class<T> clazz) {
        Set<ResultProvider<?>> providers = servicesByType.get(clazz);
        if (providers != null && !providers.isEmpty()) {
            // The LinkedHashSet keeps provider order but collapses equal results, so two providers
            // returning the same object give one entry.
            Set<T> services = Collections.synchronizedSet(new LinkedHashSet<T>());
            for (ResultProvider<?> provider : providers) {
                //noinspection unchecked
                services.add((T) provider.get());
            }
            return services;
        }
        // no bound provider, fall back to the service loader
        Iterator<T> services = ServiceFinder.load(clazz);
        Set<T> serviceSet = Collections.synchronizedSet(new LinkedHashSet<T>());
        while (services.hasNext()) {
            serviceSet.add(services.next());
        }
        return serviceSet;
    }

    public <T> ServiceBinder bind(Class<T> service, final ResultProvider<T> provider) {
        return new ServiceBinder<T>(ServiceManager.this, service, provider);
    }

    public static ServiceManager get() {
        // The holder class is initialised on the first call, so the single instance is created
        // lazily, once, under the JVM's class-initialisation lock.
        return InstanceHolder.instance;
    }

    public static final class InstanceHolder {
        private InstanceHolder() {}

        private static final ServiceManager instance = new ServiceManager();
    }

    private ServiceManager() {}
}
