package com.ralrino;

import android.os.IBinder;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Stands in for a system service's binder in ServiceManager's cache: when a caller asks it for its interface
 * (queryLocalInterface), it gives a proxy of the service interface the handler names, which lets the handler see
 * each call before the real service gets it. Every other binder call goes to the real binder.
 */
public class BinderProxyHandler implements InvocationHandler {
    private final IBinder service;
    private final MethodInvocationHandler handler;

    public BinderProxyHandler(IBinder service, MethodInvocationHandler handler) {
        this.service = service;
        this.handler = handler;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if ("queryLocalInterface".equals(method.getName())) {
            ClassLoader loader = IBinder.class.getClassLoader();
            Class<?> iface = Class.forName(handler.getInterfaceName(), false, loader);
            Class<?> stub = Class.forName(handler.getInterfaceName() + "$Stub", false, loader);
            final Object real = stub.getMethod("asInterface", IBinder.class).invoke(null, service);
            return Proxy.newProxyInstance(loader, new Class[]{iface}, new InvocationHandler() {
                @Override
                public Object invoke(Object p, Method m, Object[] a) throws Throwable {
                    handler.invoke(real, m, a);
                    try {
                        return m.invoke(real, a);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                }
            });
        }
        try {
            return method.invoke(service, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
