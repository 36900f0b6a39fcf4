/*
 * Reads any field, private ones included, by looking it up on the given class and turning off
 * access checks first.
 */
package com.ralrino;

import java.lang.reflect.Field;

public class FieldReflector {

    public static Object getFieldValue(Class clazz, Object object, String name) throws IllegalAccessException, NoSuchFieldException {
        Field field = getDeclaredField(clazz, name);
        return field.get(object);
    }

    public static Field getDeclaredField(Class clazz, String name) throws NoSuchFieldException {

        // Searches only clazz itself, not its superclasses.
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

}
