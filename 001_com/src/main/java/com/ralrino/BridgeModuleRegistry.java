package com.ralrino;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.webkit.WebView;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The bridge modules and their methods: modules added for every page, and modules bound to one
 * WebView, which are looked up first. A module added with a lifecycle leaves when it is destroyed.
 */
public final class BridgeModuleRegistry {
    private static final List<Object> globalModules = new ArrayList<>();
    private static final Map<WebView, List<Object>> webViewModules = new WeakHashMap<>();
    private static final Map<String, String> grantedPrivileges = new HashMap<>();

    private BridgeModuleRegistry() {
    }

    /** One bridge method of a module. */
    public static final class Entry {
        public final Object module;
        public final Method method;
        public final String name;
        public final String privilege;
        public final String mode;

        Entry(Object module, Method method, BridgeMethod annotation) {
            this.module = module;
            this.method = method;
            this.name = annotation.value();
            String declared = !annotation.privilege().isEmpty() ? annotation.privilege() : annotation.scope();
            String granted;
            synchronized (BridgeModuleRegistry.class) {
                granted = grantedPrivileges.get(name);
            }
            this.privilege = granted != null ? granted : (declared.isEmpty() ? Privilege.PROTECTED : declared);
            this.mode = annotation.mode();
        }
    }

    public static synchronized void addBridgeModule(Object module) {
        if (module != null && !globalModules.contains(module)) {
            globalModules.add(module);
        }
    }

    public static void addBridgeModule(final Object module, Lifecycle lifecycle) {
        addBridgeModule(module);
        if (lifecycle != null) {
            lifecycle.addObserver(new GenericLifecycleObserver() {
                @Override
                public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        removeBridgeModule(module);
                        source.getLifecycle().removeObserver(this);
                    }
                }
            });
        }
    }

    public static synchronized void removeBridgeModule(Object module) {
        globalModules.remove(module);
        for (List<Object> modules : webViewModules.values()) {
            modules.remove(module);
        }
    }

    /** Gives the event a privilege other than the one its method declares. */
    public static synchronized void grantBridgeEventPrivilege(String event, String privilege) {
        grantedPrivileges.put(event, privilege);
    }

    public static synchronized void bindWebView(Object module, WebView webView) {
        if (module == null || webView == null) {
            return;
        }
        List<Object> modules = webViewModules.get(webView);
        if (modules == null) {
            modules = new ArrayList<>();
            webViewModules.put(webView, modules);
        }
        if (!modules.contains(module)) {
            modules.add(module);
        }
    }

    public static synchronized void unbindWebView(Object module, WebView webView) {
        List<Object> modules = webViewModules.get(webView);
        if (modules != null) {
            modules.remove(module);
        }
    }

    public static synchronized void unregister(WebView webView) {
        webViewModules.remove(webView);
    }

    /**
     * The method registered under name for the given WebView (its own modules first, the latest
     * bound first), or null when no module has it.
     */
    public static Entry find(String name, WebView webView) {
        List<Object> candidates = new ArrayList<>();
        synchronized (BridgeModuleRegistry.class) {
            List<Object> own = webView != null ? webViewModules.get(webView) : null;
            if (own != null) {
                for (int i = own.size() - 1; i >= 0; i--) {
                    candidates.add(own.get(i));
                }
            }
            for (int i = globalModules.size() - 1; i >= 0; i--) {
                candidates.add(globalModules.get(i));
            }
        }
        for (Object module : candidates) {
            for (Class<?> c = module.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                Entry entry = findIn(module, c, name);
                if (entry != null) {
                    return entry;
                }
                for (Class<?> i : c.getInterfaces()) {
                    entry = findIn(module, i, name);
                    if (entry != null) {
                        return entry;
                    }
                }
            }
        }
        return null;
    }

    private static Entry findIn(Object module, Class<?> c, String name) {
        for (Method method : c.getDeclaredMethods()) {
            BridgeMethod annotation = method.getAnnotation(BridgeMethod.class);
            if (annotation != null && name.equals(annotation.value())) {
                method.setAccessible(true);
                return new Entry(module, method, annotation);
            }
        }
        return null;
    }

    static boolean isContextParam(Annotation[] annotations, Class<?> type) {
        for (Annotation a : annotations) {
            if (a instanceof BridgeActivity || a instanceof PageArg) {
                return true;
            }
        }
        return ActivityHolder.class.isAssignableFrom(type);
    }
}
