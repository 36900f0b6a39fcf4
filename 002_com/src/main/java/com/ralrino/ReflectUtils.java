package com.ralrino;

import java.lang.reflect.Field;

/**
 * Static reflective access to hidden framework classes (android.os.FileUtils, CompatibilityInfo).
 */
public class ReflectUtils {

    public static Object readStaticField(Class<?> clazz, String name) throws IllegalAccessException {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(null);
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new IllegalAccessException("no static field " + name + " in " + clazz);
    }

    /**
     * Calls the static method of the named class that accepts args; a missing class or method, or a throw inside
     * it, gives null.
     */
    public static Object invokeStaticMethod(String className, String methodName, Object[] args) {
        try {
            return MethodInvoker.invokeMethod(Class.forName(className), methodName, args);
        } catch (Exception e) {
            return null;
        }
    }
}
