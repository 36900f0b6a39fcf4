package com.ralrino;

import com.bytedance.mira.core.PluginClassLoader;

/**
 * The loader of a plugin that shares the host's classes: a class the plugin apk does not have is looked up
 * in the host's class loader.
 */
public class SharedClassLoader extends PluginClassLoader {

    public SharedClassLoader(String dexPath, String optimizedDirectory, String librarySearchPath, ClassLoader parent) {
        super(dexPath, optimizedDirectory, librarySearchPath, parent);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        try {
            return super.loadClass(name, resolve);
        } catch (ClassNotFoundException e) {
            return HostContext.getAppContext().getClassLoader().loadClass(name);
        }
    }
}
