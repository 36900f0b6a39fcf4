package com.ralrino;

public class ClassHelper {

    /** Whether the host can load the class. */
    public static boolean exists(String className) {
        try {
            Class.forName(className, false, ClassHelper.class.getClassLoader());
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
