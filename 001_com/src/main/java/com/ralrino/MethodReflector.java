/*
 * Finds a method by name and argument types, first on the class and then up its superclass chain,
 * and makes it accessible for reflective calls. Matching accepts subtypes and treats a wrapper
 * type as equal to its primitive, so an Integer argument type matches an int parameter. Within one
 * class, the first declared method that passes is returned.
 */
package com.ralrino;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class MethodReflector {


    /**
     * Both wrapper and primitive classes map to the primitive, so Integer.class and int.class both
     * give int.class and compare equal.
     */
    private static final Map<Class<?>, Class<?>> primitiveTypes = new HashMap<>();

    static {
        // Wrapper类型映射到对应的原始类型
        primitiveTypes.put(Boolean.class, boolean.class);
        primitiveTypes.put(Byte.class, byte.class);
        primitiveTypes.put(Character.class, char.class);
        primitiveTypes.put(Short.class, short.class);
        primitiveTypes.put(Integer.class, int.class);
        primitiveTypes.put(Float.class, float.class);
        primitiveTypes.put(Long.class, long.class);
        primitiveTypes.put(Double.class, double.class);
        primitiveTypes.put(boolean.class, boolean.class);
        primitiveTypes.put(byte.class, byte.class);
        primitiveTypes.put(char.class, char.class);
        primitiveTypes.put(short.class, short.class);
        primitiveTypes.put(int.class, int.class);
        primitiveTypes.put(float.class, float.class);
        primitiveTypes.put(long.class, long.class);
        primitiveTypes.put(double.class, double.class);
    }


    /**
     * Recurses upward until a class matches. A class with no superclass ends the search with
     * NoSuchMethodException.
     */
    public static Method findMethod(Class<?> clazz, String methodName, Class... formalTypes) throws NoSuchMethodException {
        Method method = findMatchingMethod(clazz.getDeclaredMethods(), methodName, formalTypes);

        if (method == null) {
            if (clazz.getSuperclass() != null) {
                return findMethod(clazz.getSuperclass(), methodName, formalTypes);
            } else {
                // We have not found matching method
                throw new NoSuchMethodException();
            }
        }
        // Lets callers invoke private or protected matches.
        method.setAccessible(true);
        return method;
    }


    private static Method findMatchingMethod(Method[] methods, String methodName, Class<?>[] formalTypes) {
        if (methodName == null) {
            throw new NullPointerException("Method name must not be null.");
        }
        // getDeclaredMethods has no fixed order, so when several overloads all match, which one is
        // returned is not fixed either.
        for (Method method : methods) {
            if (method.getName().equals(methodName) && parametersMatch(method.getParameterTypes(), formalTypes)) {
                return method;
            }
        }
        return null;
    }


    private static boolean parametersMatch(Class<?>[] methodParameterTypes, Class<?>[] methodArgumentsTypes) {
        if (methodParameterTypes == null || methodArgumentsTypes == null) {
            // A null type array counts as empty, so null and zero-length lists match each other.
            return (methodParameterTypes == null || methodParameterTypes.length == 0)
                    && (methodArgumentsTypes == null || methodArgumentsTypes.length == 0);
        } else if (methodParameterTypes.length == methodArgumentsTypes.length) {
            for (int i = 0; i < methodParameterTypes.length; i++) {
                // A Number parameter accepts an Integer argument type here.
                if (methodParameterTypes[i].isAssignableFrom(methodArgumentsTypes[i])) {
                    continue;
                }
                // Falls back to primitive equivalence. A long parameter with a Long argument type
                // maps both to long.class and passes. A long parameter with an Integer argument
                // type gives long and int and fails, so no widening is applied.
                if (!primitiveTypes.containsKey(methodParameterTypes[i])
                        || !primitiveTypes.get(methodParameterTypes[i]).equals(primitiveTypes.get(methodArgumentsTypes[i]))) {

                    return false;
                }
            }
            return true;
        }
        return false;
    }

}
