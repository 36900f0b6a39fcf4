package com.ralrino;

import java.lang.reflect.Field;

/**
 * Reads a field by name for the Mira hooks: a static field when given a Class, else the object's field; the
 * field is looked up in the class and its superclasses.
 */
public class ReflectUtil {

    public static Object getField(Object target, String name) throws NoSuchFieldException, IllegalAccessException {
        Class<?> clazz = target instanceof Class ? (Class<?>) target : target.getClass();
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target instanceof Class ? null : target);
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(clazz.getName() + "." + name);
    }
}
