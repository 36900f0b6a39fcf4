package com.ralrino;

import java.lang.reflect.Field;

/**
 * Reflective access to hidden framework members (android.os.FileUtils, CompatibilityInfo, ActivityThread and
 * context fields the Mira hooks read and replace). Fields are looked up in the class and its superclasses; a
 * missing field is reported as IllegalAccessException.
 */
public class ReflectUtils {

    /** The field, made accessible, or null if neither the class nor a superclass declares it. */
    public static Field findField(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }

    private static Field requireField(Class<?> clazz, String name) throws IllegalAccessException {
        Field field = clazz == null ? null : findField(clazz, name);
        if (field == null) {
            throw new IllegalAccessException("no field " + name + " in " + clazz);
        }
        return field;
    }

    /** Sets a static field (the target is null) to the value. */
    public static void setFieldValue(Field field, Object value) throws IllegalAccessException {
        field.setAccessible(true);
        field.set(null, value);
    }

    public static Object readField(Object target, String name) throws IllegalAccessException {
        return requireField(target == null ? null : target.getClass(), name).get(target);
    }

    public static void writeField(Object target, String name, Object value) throws IllegalAccessException {
        requireField(target == null ? null : target.getClass(), name).set(target, value);
    }

    public static Object readStaticField(Class<?> clazz, String name) throws IllegalAccessException {
        return requireField(clazz, name).get(null);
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

    public static Object invokeStatic(String className, String methodName, Object[] args) {
        return invokeStaticMethod(className, methodName, args);
    }
}
