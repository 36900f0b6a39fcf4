package com.bytedance.mira.core;

import dalvik.system.DexClassLoader;

/**
 * The class loader of one plugin APK: loads the plugin's dex (optimized into the plugin's dex dir) and native
 * libraries, delegating first to the given parent. MiraClassLoader asks each plugin loader for a class through
 * findClassFromCurrent, which looks only at this plugin and never at the parent.
 */
public class PluginClassLoader extends DexClassLoader {

    public PluginClassLoader(String dexPath, String optimizedDirectory, String librarySearchPath, ClassLoader parent) {
        super(dexPath, optimizedDirectory, librarySearchPath, parent);
    }

    /**
     * The class as defined by this plugin's own dex, or ClassNotFoundException if the plugin has none.
     */
    public Class<?> findClassFromCurrent(String name) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> clazz = findLoadedClass(name);
            if (clazz == null) {
                clazz = findClass(name);
            }
            return clazz;
        }
    }
}
