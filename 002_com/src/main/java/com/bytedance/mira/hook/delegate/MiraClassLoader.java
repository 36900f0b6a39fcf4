/*
 * Inserts a fallback class loader between the app's class loader and that loader's original
 * parent, so names the normal chain cannot resolve get searched again. installHook overwrites the
 * private parent field of the app loader with a new instance that keeps the app loader in
 * pathClassLoader, and unHook points the app loader back at this instance's own parent. findClass
 * runs only after the original parent fails in the default loadClass. It then tries the app
 * loader's defined and own classes, every registered plugin loader, plugins whose packages match
 * the name, and finally the configured redirect map.
 */
package com.bytedance.mira.hook.delegate;

import android.text.TextUtils;

import com.bytedance.mira.core.PluginClassLoader;
import com.bytedance.mira.plugin.Plugin;
import com.ralrino.HookInstaller;
import com.ralrino.HostContext;
import com.ralrino.MethodInvoker;
import com.ralrino.MiraLogger;
import com.ralrino.MiraManager;
import com.ralrino.MiraParam;
import com.ralrino.PluginLoader;
import com.ralrino.PluginManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 一个自定义的 ClassLoader，被插入为应用 ClassLoader 的父 ClassLoader，
 * 用于从宿主、已加载的插件以及配置的重定向表中查找类。
 */
public class MiraClassLoader extends ClassLoader implements HookInstaller {
    private static final String TAG = "MiraClassLoader";
    /**
     * The app class loader this instance sits above; findClass queries it by reflection and unHook
     * restores its parent. It is refilled from the app context when null.
     */
    private ClassLoader pathClassLoader;

    /**
     * Reflective handles to ClassLoader's protected findClass and findLoadedClass; findClass skips
     * the matching step when a handle is null.
     */
    private Method findClassMethod;
    private Method findLoadedClassMethod;


    /**
     * Acts only when the context's class loader has a MiraClassLoader as parent. It sets the saved real
     * loader's parent back to that loader's parent. Failures are logged, not thrown.
     */
    public static void unHook() {
        try {
            ClassLoader existingClassLoaderObject = HostContext.getAppContext().getClassLoader().getParent();
            if (existingClassLoaderObject instanceof MiraClassLoader) {
                MiraLogger.error("mira/unhook", "MiraClassLoader start to unhook classLoader.");
                MiraClassLoader iext = (MiraClassLoader) existingClassLoaderObject;
                // The constructor received the app loader's original parent as super parent, so
                // this instance's getParent() is the value to restore.
                ClassLoader realClassLoader = iext.pathClassLoader;
                // restore the original parent of the app class loader
                Field parentField = ClassLoader.class.getDeclaredField("parent");
                parentField.setAccessible(true);
                parentField.set(realClassLoader, existingClassLoaderObject.getParent());
                MiraLogger.warn("mira/unhook", "MiraClassLoaderunhook success");
            }
        } catch (Exception ex) {
            MiraLogger.error("mira/unhook", "MiraClassLoader hook failed.", ex);
        }
    }

    /**
     * Installs this loader as the parent of the app's class loader.
     */
    public static MiraClassLoader installHook() {
        try {
            ClassLoader existingClassLoaderObject = HostContext.getAppContext().getClassLoader();
            ClassLoader parentClassLoader = existingClassLoaderObject.getParent();
            if (parentClassLoader instanceof MiraClassLoader) { // already installed
                return null;
            }

            // the new loader takes over the original parent
            MiraClassLoader iext = new MiraClassLoader(parentClassLoader, existingClassLoaderObject);

            try {
                // make the new loader the parent of the app class loader
                Field parentField = ClassLoader.class.getDeclaredField("parent");
                parentField.setAccessible(true);
                parentField.set(existingClassLoaderObject, iext);
                MiraLogger.warn("mira/init", "MiraClassLoader.hook");
                // Null is returned both when already installed and on any reflective failure, so
                // callers cannot tell these cases apart.
                return iext;
            } catch (Exception ex) {
                MiraLogger.error("mira/init", "MiraClassLoader hook failed.", ex);
            }
        } catch (Exception e) {
            MiraLogger.error("mira/init", "MiraClassLoader hook failed.", e);
        }
        return null;
    }

    public MiraClassLoader(ClassLoader parent, ClassLoader realClassLoader) {
        // Keeping the app loader's old parent here preserves parent-first delegation, so system
        // classes still resolve before findClass is reached.
        super(parent);
        this.pathClassLoader = realClassLoader;
        findClassMethod = MethodInvoker.findMethod(ClassLoader.class, "findClass", String.class);
        findLoadedClassMethod = MethodInvoker.findMethod(ClassLoader.class, "findLoadedClass", String.class);
    }

    @Override
    protected Class<?> loadClass(String className, boolean resolve) throws ClassNotFoundException {
        return super.loadClass(className, resolve);
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        // An empty or null name yields null rather than ClassNotFoundException.
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        Class<?> clazz = null;
        Throwable throwable = null;
        if (pathClassLoader == null) {
            pathClassLoader = HostContext.getAppContext().getClassLoader();
        }
        // The app loader asks its parent before searching its own path, so its own classes reach
        // this method first and must be looked up here explicitly.
        if (clazz == null && findLoadedClassMethod != null) {
            try {
                clazz = (Class) findLoadedClassMethod.invoke(pathClassLoader, name);
            } catch (Throwable e) {
                // Each failure overwrites throwable, so only the last error becomes the cause of
                // the final exception.
                throwable = e;
            }
        }
        if (clazz == null && findClassMethod != null) {
            try {
                clazz = (Class<?>) findClassMethod.invoke(pathClassLoader, name);
            } catch (Throwable e) {
                throwable = e;
            }
        }
        if (clazz == null) {
            // Iterates a copy of the shared plugin loader map, so changes to the map during the
            // lookup do not affect the loop; the first non-null class wins.
            Map<String, PluginClassLoader> pluginClassLoaderMap = new ConcurrentHashMap<>(PluginLoader.pluginClassLoaders);
            for (Map.Entry<String, PluginClassLoader> entry : pluginClassLoaderMap.entrySet()) {
                PluginClassLoader clazzLoader = entry.getValue();
                try {
                    clazz = clazzLoader.findClassFromCurrent(name);
                } catch (Throwable e) {
                    throwable = e;
                }
                if (clazz != null) {
                    break;
                }
            }
        }

        if (clazz == null) {
            // Second pass for plugins whose loader may not be registered yet, limited to plugins
            // whose package or extra packages cover the name.
            for (Plugin plugin : PluginManager.getInstance().getPluginList()) {
                if (needLoadPlugin(plugin, name)) {
                    if (PluginLoader.pluginClassLoaders.get(plugin.mPackageName) == null) {
                        // Its return value is ignored; the map is read again below, and a plugin
                        // whose loader is still absent is skipped.
                        PluginManager.getInstance().isPluginRunning(plugin.mPackageName);
                    }
                    PluginClassLoader clazzLoader = PluginLoader.pluginClassLoaders.get(plugin.mPackageName);
                    try {
                        if (clazzLoader != null) {
                            clazz = clazzLoader.findClassFromCurrent(name);
                        }
                    } catch (Throwable e) {
                        throwable = e;
                    }
                    if (clazz != null) {
                        break;
                    }
                }
            }

        }
        if (clazz == null) {
            // Last resort: a name listed in the redirect map is loaded by Class.forName under the
            // mapped name, and a ClassNotFoundException from that call propagates directly.
            MiraParam config = MiraManager.getInstance().getConfig();
            if (config != null) {
                Map<String, String> redirectClassMap = config.getRedirectClassMap();
                if (redirectClassMap != null &&
                        redirectClassMap.containsKey(name)) {
                    // fall back to the configured class redirect
                    clazz = Class.forName(redirectClassMap.get(name));
                }
            }
        }
        if (clazz == null) {
            // If every step returned null without recording an error, null is returned instead of
            // an exception.
            if (throwable != null) {
                throw new ClassNotFoundException(name + " not found in MiraClassloader", throwable);
            }
        }
        return clazz;

    }

    private boolean needLoadPlugin(Plugin plugin, String name) {
        if (plugin == null) {
            return false;
        }
        // The trailing dot stops a prefix from matching a sibling name, e.g. package a.b matches
        // a.b.C but not a.bc.D.
        if (name.startsWith(plugin.mPackageName + ".")) {
            return true;
        }
        // mExtraPackages is iterated without a null check, so it must be non-null for any plugin
        // reaching this loop.
        for (String extraPackage : plugin.mExtraPackages) {
            if (name.startsWith(extraPackage + ".")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing; installation happens through the static installHook instead.
     */
    @Override
    public void onHookInstall() {

    }
}
