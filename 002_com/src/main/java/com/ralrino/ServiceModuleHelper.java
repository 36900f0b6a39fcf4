package com.ralrino;

import com.bytedance.ralrino.framework.module.spi.ServiceManager;

import timber.log.Timber;

/**
 * Hands a module's service to a consumer once the service table holds it: the channel registers what
 * each optional module (push, ...) needs done at a stage of init.
 */
public final class ServiceModuleHelper {
    public interface ServiceClassProvider<T> {
        Class<T> serviceClass();
    }

    public interface ServiceConsumer<T> {
        void accept(T t);
    }

    private ServiceModuleHelper() {
    }

    /** Gives the provider's service to the consumer; returns false when no module provides it. */
    public static <T> boolean register(ServiceClassProvider<T> provider, ServiceConsumer<? super T> consumer) {
        T service = ServiceManager.get().getService(provider.serviceClass());
        if (service == null) {
            Timber.tag("union_sdk").w("no module provides " + provider.serviceClass().getName());
            return false;
        }
        consumer.accept(service);
        return true;
    }
}
