package com.ralrino;

import com.bytedance.ralrino.framework.module.spi.ServiceManager;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Registers a provider for a service type with the service manager.
 */
public final class ServiceRegistration<T> {
	Class<T> serviceType;
	ResultProvider<T> listener;
	ServiceManager serviceManager;

	public ServiceRegistration(ServiceManager serviceManager, Class<T> serviceType,
			ResultProvider<T> listener) {
		this.serviceManager = serviceManager;
		this.serviceType = serviceType;
		this.listener = listener;
		// Providers per type sit in a synchronized, insertion-ordered set, so the same listener
		// registered twice is kept once.
		Set valueList = serviceManager.servicesByType.get(serviceType);
		if (valueList == null) {
			valueList = Collections.synchronizedSet(new LinkedHashSet<ResultProvider<T>>());
			valueList.add(listener);
			serviceManager.servicesByType.put(serviceType, valueList);
		} else {
			valueList.add(listener);
		}
	}

	/**
	 * Replaces the registered provider with a lazy wrapper, unless it is one already.
	 */
	public ServiceRegistration<T> wrapListener() {
		Set listeners = serviceManager.servicesByType.get(serviceType);
		// Remove then add moves the wrapper to the end of the order; a second call changes
		// nothing.
		if (!(listener instanceof LazySupplier)) {
			listeners.remove(listener);
			listener = new LazySupplier<>(listener);
			listeners.add(listener);
		}
		return this;
	}
}
