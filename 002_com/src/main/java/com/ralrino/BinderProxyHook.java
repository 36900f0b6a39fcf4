package com.ralrino;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Hook ServiceManager sCache: the cached binder of the service is replaced by a proxy
 */
public class BinderProxyHook extends BinderHook {
    private static final String TAG = "MiraBinderProxy";

    protected HashMap<String,MethodInterceptor> handlers
            = new HashMap<String, MethodInterceptor>();

    private String serviceName;
    public BinderProxyHook(String serviceName, BinderHook hook) {
        this.serviceName = serviceName;
        handlers.put("queryLocalInterface", new QueryInterfaceHandler(hook));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onHookInstall() {
        try {
            Class<?> c = Class.forName("android.os.ServiceManager");
            Object service = MethodInvoker.invokeMethod(c, "getService", new Object[]{serviceName});
            if (service != null) {
                Object cacheObj = ReflectUtil.getField(c, "sCache");
                if (cacheObj != null && cacheObj instanceof Map) {
                    Map cache = (Map) cacheObj;
                    // The target must be set before the proxy goes into the cache, so that calls
                    // through the proxy reach the real binder.
                    setTarget(service);
                    // Later getService lookups for this name now get the proxy instead of the real
                    // binder, as long as they read sCache.
                    cache.put(serviceName, ProxyFactory.create(service, this));
                    MiraLog.w("mira/init", "MiraBinderProxy.hook");
                }
            }
        } catch (Exception e) {
            // Failures are only logged; the cache stays unchanged.
            MiraLog.e("mira/init", "MiraBinderProxy hook failed.", e);
        }
    }

    @Override
    protected MethodInterceptor findHandler(String method) {
        // Handlers from the base class win; the local map is only a fallback.
        MethodInterceptor handler = super.findHandler(method);
        if (null == handler) {
            handler = handlers.get(method);
        }
        return handler;
    }

    public static class QueryInterfaceHandler extends MethodInterceptor {
        private BinderHook hookHolder;

        private QueryInterfaceHandler(BinderHook hookHolder) {
            this.hookHolder = hookHolder;
        }

        @Override
        public Object beforeInvoke(Object target, Method method, Object[] args) {
            return super.beforeInvoke(target, method, args);
        }

        @Override
        public Object afterInvoke(Object target, Method method, Object[] args, Object result) {
            // Discards the real result and hands back a proxy around the other hook's target, so
            // callers get that hooked interface.
            return ProxyFactory.create(hookHolder.getTarget(), hookHolder);
        }

    }
}
