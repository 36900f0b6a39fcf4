package com.ralrino;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Access to the hidden framework members Mira hooks. From Android 9 the runtime refuses hidden members to
 * apps; init asks the runtime (VMRuntime.setHiddenApiExemptions, reached through reflection on the
 * reflection methods themselves) to exempt all of them.
 */
public class PluginInstaller {
    private static volatile boolean inited;

    public static synchronized void init() {
        if (inited) {
            return;
        }
        try {
            Method forName = Class.class.getDeclaredMethod("forName", String.class);
            Method getDeclaredMethod = Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class);
            Class<?> vmRuntimeClass = (Class<?>) forName.invoke(null, "dalvik.system.VMRuntime");
            Method getRuntime = (Method) getDeclaredMethod.invoke(vmRuntimeClass, "getRuntime", null);
            Method setExemptions = (Method) getDeclaredMethod.invoke(vmRuntimeClass, "setHiddenApiExemptions",
                    new Class[]{String[].class});
            Object runtime = getRuntime.invoke(null);
            setExemptions.invoke(runtime, new Object[]{new String[]{"L"}});
            inited = true;
            MiraLog.i("mira/init", "PluginInstaller hidden api exemptions set");
        } catch (Throwable t) {
            MiraLog.e("mira/init", "PluginInstaller hidden api exemptions failed", t);
        }
    }

    /** The declared field of the class or a superclass, made accessible; null if none. */
    public static Field findField(Class<?> clazz, String name) {
        return ReflectUtils.findField(clazz, name);
    }

    /** The declared method (any parameters) of the class or a superclass, made accessible; null if none. */
    public static Method findMethod(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name)) {
                    method.setAccessible(true);
                    return method;
                }
            }
        }
        return null;
    }
}
