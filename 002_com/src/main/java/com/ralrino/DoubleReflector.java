/*
 * Finds fields, methods, constructors and classes by invoking Class's own getDeclaredField,
 * getDeclaredMethod, getDeclaredConstructor and forName through Method handles fetched once in the
 * static initializer. Each finder first tries its cached handle. If the handle is null, the invoke
 * throws, or the result is null, it falls back to the matching Reflector helper. A failure while
 * fetching the handles is only logged and leaves them null, so lookups then go straight to
 * Reflector.
 */
package com.ralrino;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

// Looks up members by invoking Class's own lookup methods reflectively, falling back to plain reflection.
public class DoubleReflector {
    private static final String TAG = "DoubleReflector";
    private static Method declaredFieldMethod;
    private static Method declaredMethodMethod;
    private static Method declaredConstructorMethod;
    private static Method forNameMethod;

    static {
        try {
            // All four handles are fetched inside one try, so a failure leaves that handle and
            // every one after it null.
            declaredFieldMethod = Class.class.getDeclaredMethod("getDeclaredField", String.class);
            declaredMethodMethod = Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class);
            declaredConstructorMethod = Class.class.getDeclaredMethod("getDeclaredConstructor", Class[].class);
            forNameMethod = Class.class.getDeclaredMethod("forName", String.class);
        } catch (Throwable e) {
            Logger.e("mira/init", "DoubleReflectorinit failed", e);
        }
    }

    /**
     * Sees only fields declared by clazz itself, as getDeclaredField does; a failed lookup is
     * logged as a warning instead of being thrown.
     */
    public static Field findField(Class<?> clazz, String fieldName) {
        Checks.checkNotNull(clazz, "The class must not be null !!!");
        Field field = null;
        if (declaredFieldMethod != null) {
            try {
                field = (Field) declaredFieldMethod.invoke(clazz, fieldName);
            } catch (Throwable e) {
                Logger.w("mira", TAG + String.format("getField %s#%s failed !!!", clazz.getName(), fieldName), e);
            }
        }
        return field != null ? field : Reflector.getField(clazz, fieldName);
    }

    /**
     * Walks from clazz up through its superclasses and returns the first declared field with this
     * name. If every step throws, including when declaredFieldMethod is null, the loop passes
     * Object, whose superclass is null, and ends in Reflector.getField on the original class.
     */
    public static Field findFieldInHierarchy(Class<?> clazz, String fieldName) {
        Checks.checkNotNull(clazz, "The class must not be null !!!");
        Object field = null;
        Class<?> clazz2 = clazz;
        while (clazz2 != null) {
            try {
                return (Field) declaredFieldMethod.invoke(clazz2, fieldName);
            } catch (Throwable e) {
                // Any throwable, such as the InvocationTargetException wrapping
                // NoSuchFieldException, moves the search one class up.
                clazz2 = clazz2.getSuperclass();
            }
        }
        return Reflector.getField(clazz, fieldName);
    }

    public static Method findMethod(Class<?> clazz, String methodName, Class<?>... parameterTypes) {
        Checks.checkNotNull(clazz, "The class must not be null !!!");
        Method method = null;
        if (declaredMethodMethod != null) {
            try {
                method = (Method) declaredMethodMethod.invoke(clazz, methodName, parameterTypes);
            } catch (Throwable e) {
                Logger.w("mira", TAG + String.format("getMethod %s#%s failed !!!", clazz.getName(), methodName), e);
            }
        }
        return method != null ? method : Reflector.getMethod(clazz, methodName, parameterTypes);
    }

    public static Constructor findConstructor(Class<?> clazz, Class<?>... parameterTypes) {
        Checks.checkNotNull(clazz, "The class must not be null !!!");
        Constructor constructor = null;
        if (declaredConstructorMethod != null) {
            try {
                // The varargs array is wrapped in an Object array so invoke passes it as the
                // single Class[] argument instead of spreading its elements as separate arguments.
                constructor = (Constructor) declaredConstructorMethod.invoke(clazz, new Object[]{parameterTypes});
            } catch (Throwable e) {
                // The log shows the number of parameter types, or 0 when parameterTypes is null.
                Logger.w("mira", TAG + String.format("getConstructor %s<init>%s failed !!!", clazz.getName(), Integer.valueOf(parameterTypes != null ? parameterTypes.length : 0)), e);
            }
        }
        return constructor != null ? constructor : Reflector.getConstructor(clazz, parameterTypes);
    }

    public static Class<?> findClass(String className) {
        Checks.checkNotNull(className, "The class name can not be null !!!");
        Class<?> clz = null;
        if (forNameMethod != null) {
            try {
                // forName is static, so invoke is given a null receiver.
                clz = (Class) forNameMethod.invoke(null, className);
            } catch (Throwable e) {
                Logger.w("mira", TAG + String.format("getClass %s failed !!!", className), e);
            }
        }
        return clz != null ? clz : Reflector.forName(className);
    }
}
