/*
 * Stands in for com.bytedance.common.utility.reflect.Reflect (the utility library's reflection
 * helper, not served): the members CpuActiveTimeMetric calls, done with java.lang.reflect.
 */
package com.bytedance.common.utility.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class Reflect {

    private final Class<?> type;
    private final Object object;

    private Reflect(Class<?> type, Object object) {
        this.type = type;
        this.object = object;
    }

    /** Wraps the class of that name (for its static members). */
    public static Reflect on(String className) throws ClassNotFoundException {
        return new Reflect(Class.forName(className), null);
    }

    /** Wraps an object (for its instance members). */
    public static Reflect on(Object object) {
        return new Reflect(object == null ? Object.class : object.getClass(), object);
    }

    /**
     * The field of that name declared by the wrapped class or a superclass, made accessible, whose
     * type is exactly fieldType.
     */
    public Field exactField(String name, Class<?> fieldType) throws NoSuchFieldException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                if (field.getType() == fieldType) {
                    field.setAccessible(true);
                    return field;
                }
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(type.getName() + "." + name + " of type " + fieldType.getName());
    }

    /** Calls the method of that name and parameter types on the wrapped object; wraps its result. */
    /** Calls the no-argument method of that name. */
    public Reflect call(String name) throws Exception {
        return call(name, new Class<?>[0]);
    }

    public Reflect call(String name, Class<?>[] parameterTypes, Object... args) throws Exception {
        Method method = null;
        for (Class<?> c = type; c != null && method == null; c = c.getSuperclass()) {
            try {
                method = c.getDeclaredMethod(name, parameterTypes);
            } catch (NoSuchMethodException ignored) {
            }
        }
        if (method == null) {
            method = type.getMethod(name, parameterTypes);
        }
        method.setAccessible(true);
        Object result = method.invoke(object, args);
        return on(result);
    }

    /** The wrapped object. */
    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) object;
    }
}
