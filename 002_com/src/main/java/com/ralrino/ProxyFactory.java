package com.ralrino;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Builds a dynamic proxy implementing every interface of the target's class and its superclasses, so it can
 * stand where the target stood (a binder in ServiceManager.sCache, an IInterface).
 */
public class ProxyFactory {

    public static Object create(Object target, InvocationHandler handler) {
        Set<Class<?>> interfaces = new LinkedHashSet<Class<?>>();
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Class<?> i : c.getInterfaces()) {
                interfaces.add(i);
            }
        }
        return Proxy.newProxyInstance(target.getClass().getClassLoader(), interfaces.toArray(new Class<?>[0]), handler);
    }
}
