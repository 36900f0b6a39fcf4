package com.ralrino;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reflective calls for the Mira hooks. A target that is a Class means a static call on that class; otherwise the
 * method is looked up on the target's class and its superclasses. Exceptions thrown by the called method come out
 * unwrapped.
 */
public class MethodInvoker {

    /**
     * Declared method of clazz or a superclass with exactly these parameter types, made accessible; null if none.
     */
    public static Method findMethod(Class<?> clazz, String name, Class<?>... parameterTypes) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException ignored) {
            }
        }
        return null;
    }

    public static Object invoke(Object target, String name) throws Exception {
        return invokeMethodWithTypes(target, name, new Object[0], new Class[0]);
    }

    /**
     * Calls the method whose parameters accept args (null matches any non-primitive parameter).
     */
    public static Object invokeMethod(Object target, String name, Object... args) throws Exception {
        if (args == null) {
            args = new Object[0];
        }
        Class<?> clazz = target instanceof Class ? (Class<?>) target : target.getClass();
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name) && accepts(method.getParameterTypes(), args)) {
                    method.setAccessible(true);
                    return call(method, target, args);
                }
            }
        }
        throw new NoSuchMethodException(clazz.getName() + "." + name);
    }

    public static Object invokeMethod(Object target, String name, Object[] args, Class<?>[] parameterTypes) throws Exception {
        return invokeMethodWithTypes(target, name, args, parameterTypes);
    }

    public static Object invokeMethodWithTypes(Object target, String name, Object[] args, Class<?>[] parameterTypes) throws Exception {
        Class<?> clazz = target instanceof Class ? (Class<?>) target : target.getClass();
        Method method = findMethod(clazz, name, parameterTypes);
        if (method == null) {
            throw new NoSuchMethodException(clazz.getName() + "." + name);
        }
        return call(method, target, args);
    }

    private static Object call(Method method, Object target, Object[] args) throws Exception {
        Object receiver = target instanceof Class && java.lang.reflect.Modifier.isStatic(method.getModifiers()) ? null : target;
        try {
            return method.invoke(receiver, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getTargetException();
            if (cause instanceof Exception) {
                throw (Exception) cause;
            }
            throw e;
        }
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            Class<?> type = wrap(types[i]);
            if (args[i] == null ? types[i].isPrimitive() : !type.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) return Integer.class;
        if (type == boolean.class) return Boolean.class;
        if (type == long.class) return Long.class;
        if (type == float.class) return Float.class;
        if (type == double.class) return Double.class;
        if (type == byte.class) return Byte.class;
        if (type == short.class) return Short.class;
        if (type == char.class) return Character.class;
        return Void.class;
    }
}
