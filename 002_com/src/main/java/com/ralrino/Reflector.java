package com.ralrino;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Plain reflection lookups, made accessible: a member declared on the class or one of its superclasses (a
 * method or constructor also when public), or null when there is none.
 */
public final class Reflector {
    private Reflector() {
    }

    public static Field getField(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (Throwable ignored) {
                // look in the superclass
            }
        }
        return null;
    }

    public static Method getMethod(Class<?> clazz, String name, Class<?>... parameterTypes) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (Throwable ignored) {
                // look in the superclass
            }
        }
        try {
            return clazz.getMethod(name, parameterTypes);
        } catch (Throwable e) {
            return null;
        }
    }

    public static Constructor<?> getConstructor(Class<?> clazz, Class<?>... parameterTypes) {
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor(parameterTypes);
            constructor.setAccessible(true);
            return constructor;
        } catch (Throwable e) {
            return null;
        }
    }

    public static Class<?> forName(String className) {
        try {
            return Class.forName(className);
        } catch (Throwable e) {
            return null;
        }
    }
}
