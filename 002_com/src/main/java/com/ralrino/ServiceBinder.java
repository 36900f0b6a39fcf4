/*
 * Constructing a binder registers its result provider for a service type in the ServiceManager's
 * servicesByType map, so creating the binder is itself the registration. Providers for one type
 * share a synchronized, insertion-ordered set created on the first registration, and a provider
 * equal to one already present is not added again. makeThreadSafe, called afterwards on the
 * binder, swaps the registered provider for a LazySupplier wrapping it and returns the binder for
 * chaining.
 */
package com.ralrino;

import com.bytedance.ralrino.framework.module.spi.ServiceManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Helper class for binding service.
 */
public final class ServiceBinder<T> {
    public static ChangeQuickRedirect changeQuickRedirect;
    ServiceManager serviceManager;
    Class<T> serviceClass;
    ResultProvider<T> provider;

    @SuppressWarnings("unchecked")
    public ServiceBinder(ServiceManager manager, Class<T> serviceClass, ResultProvider<T> provider) {
        this.serviceManager = manager;
        this.serviceClass = serviceClass;
        this.provider = provider;

        // Binding order is kept: the first binder for a type creates the set, and later binders
        // append to it.
        Set<ResultProvider<?>> services = serviceManager.servicesByType.get(serviceClass);
        if (services == null) {
            Set<ResultProvider<?>> providerSet = Collections.synchronizedSet(new LinkedHashSet<>());
            providerSet.add(provider);
            manager.servicesByType.put(serviceClass, providerSet);
        }else {
            services.add(provider);
        }
    }

    @SuppressWarnings("unchecked")
    public ServiceBinder<T> makeThreadSafe() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "0c89d37e6b3cea2e825160ef008286a5");
        if (result.isSupported) {
            return (ServiceBinder<T>) result.result;
        }
        // The set exists because the constructor stored one for serviceClass, which is why this
        // call has to come after construction.
        Set<ResultProvider<?>> providerSet = serviceManager.servicesByType.get(serviceClass);
        // The instanceof check makes repeated calls do nothing. The remove-then-add moves the
        // entry to the end of the ordered set, so [A, B] becomes [B, wrapped A] after A's binder
        // calls this.
        if (!(provider instanceof LazySupplier)) {
            providerSet.remove(provider);
            provider = new LazySupplier<>(provider);
            providerSet.add(provider);
        }
        return this;
    }

}
