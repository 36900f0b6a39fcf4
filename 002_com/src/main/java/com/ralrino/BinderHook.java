package com.ralrino;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * A hook that puts a proxy (ProxyFactory.create) in front of a framework object or binder. Calls on the proxy go
 * to the MethodInterceptor registered for the method name: beforeInvoke may answer in place of the target (a
 * non-null result), else the target is called and afterInvoke sees its result. A disabled hook passes every call
 * straight to the target.
 */
public abstract class BinderHook implements HookInstaller, InvocationHandler {

    protected final Map<String, MethodInterceptor> methodHandlers = new HashMap<String, MethodInterceptor>();
    private volatile Object target;
    private volatile boolean enabled = true;

    public void setTarget(Object target) {
        this.target = target;
    }

    public Object getTarget() {
        return target;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    protected MethodInterceptor findHandler(String method) {
        return methodHandlers.get(method);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        MethodInterceptor handler = enabled ? findHandler(method.getName()) : null;
        try {
            if (handler == null) {
                return method.invoke(target, args);
            }
            Object early = handler.beforeInvoke(target, method, args);
            if (early != null) {
                return early;
            }
            Object result = method.invoke(target, args);
            return handler.afterInvoke(target, method, args, result);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
    }
}
