/*
 * Routes instrumented methods to a hot-patch redirect. Each method calls proxy with its arguments,
 * the instance (null when static), its class's redirect field and a method key. proxy asks the
 * redirect's isSupport and, only if that is true, fetches accessDispatch's result. It returns a
 * PatchProxyResult, and the caller returns that result instead of running its own body. Both steps
 * build the same key and argument array independently.
 */
package com.meituan.robust;

import android.text.TextUtils;

public class PatchProxy {
    /**
     * The int overloads forward with the number as a decimal string, e.g. 7 becomes "7".
     */
    public static PatchProxyResult proxy(Object[] paramsArray, Object current, ChangeQuickRedirect changeQuickRedirect, boolean isStatic, int methodNumber) {
        return proxy(paramsArray, current, changeQuickRedirect, isStatic, String.valueOf(methodNumber));
    }

    public static boolean isSupport(Object[] paramsArray, Object current, ChangeQuickRedirect changeQuickRedirect, boolean isStatic, int methodNumber) {
        return isSupport(paramsArray, current, changeQuickRedirect, isStatic, String.valueOf(methodNumber), null, null);
    }

    public static Object accessDispatch(Object[] paramsArray, Object current, ChangeQuickRedirect changeQuickRedirect, boolean isStatic, int methodNumber) {
        return accessDispatch(paramsArray, current, changeQuickRedirect, isStatic, String.valueOf(methodNumber), null, null);
    }

    public static void accessDispatchVoid(Object[] paramsArray, Object current, ChangeQuickRedirect changeQuickRedirect, boolean isStatic, int methodNumber) {
        accessDispatchVoid(paramsArray, current, changeQuickRedirect, isStatic, String.valueOf(methodNumber), null, null);
    }

    public static PatchProxyResult proxy(Object[] paramsArray, Object current, ChangeQuickRedirect changeQuickRedirect, boolean isStatic, String signature) {
        PatchProxyResult patchProxyResult = new PatchProxyResult();
        // isSupported and result are set only when the redirect claims the method; otherwise the
        // result is returned as constructed.
        if (isSupport(paramsArray, current, changeQuickRedirect, isStatic, signature, null , null)) {
            patchProxyResult.isSupported = true;
            patchProxyResult.result = accessDispatch(paramsArray, current, changeQuickRedirect, isStatic, signature,null, null);
        }
        return patchProxyResult;
    }

    public static boolean isSupport(Object[] paramsArray, Object current, ChangeQuickRedirect changeQuickRedirect, boolean isStatic, String signature, Class<?>[] parameterTypes, Class<?> returnType) {
        if (changeQuickRedirect == null) {
            return false;
        }
        String classMethod = getClassMethod(isStatic, signature);
        if (TextUtils.isEmpty(classMethod)) {
            return false;
        }
        Object[] objects = getObjects(paramsArray, current, isStatic);
        try {
            // Exceptions from the redirect's isSupport count as "not supported", so the
            // instrumented method then runs its own body.
            boolean supported = changeQuickRedirect.isSupport(classMethod, objects);
            return supported;
        } catch (Throwable throwable) {

            return false;
        }
    }

    public static Object accessDispatch(Object[] paramsArray, Object current, ChangeQuickRedirect changeQuickRedirect, boolean isStatic, String signature, Class[] parameterTypes, Class<?> returnType) {
        if (changeQuickRedirect == null) {
            return null;
        }
        String classMethod = getClassMethod(isStatic, signature);
        if (TextUtils.isEmpty(classMethod)) {
            return null;
        }
        // Unlike isSupport, exceptions thrown by the redirect here are not caught and reach the
        // instrumented method.
        return changeQuickRedirect.accessDispatch(classMethod, getObjects(paramsArray, current, isStatic));
    }

    public static void accessDispatchVoid (Object[] paramsArray, Object current, ChangeQuickRedirect changeQuickRedirect, boolean isStatic, String signature, Class<?>[] parameterTypes, Class<?> returnType)
    {
        if (changeQuickRedirect == null) {
            return;
        }
        String classMethod = getClassMethod(isStatic, signature);
        if (TextUtils.isEmpty(classMethod)) {
            return;
        }
        changeQuickRedirect.accessDispatch(classMethod, getObjects(paramsArray, current, isStatic));
    }

    /**
     * For an instance call with arguments {a, b}, this returns {a, b, this}; a static call gives a
     * copy {a, b}, and a null array gives null even for instance calls.
     */
    private static Object[] getObjects(Object[] paramsArray, Object current, boolean isStatic) {
        if (paramsArray == null) {
            return null;
        }
        int i = paramsArray.length;
        Object[] objects;
        if (isStatic) {
            objects = new Object[i];

        } else {
            objects = new Object[1 + i];
        }
        int j = 0;
        for (; j < i; ++j) {
            objects[j] = paramsArray[j];
        }
        if (!isStatic) {
            objects[j] = current;
        }
        return objects;
    }

    private static String getClassMethod(boolean isStatic, String signature) {
        String classMethod = "";
        try {
            // The key reads "::" + isStatic + ":" + signature, e.g. "::false:abc"; the class and
            // method slots are empty, so the signature alone tells methods apart.
            classMethod = "" + ":" + "" + ":" + isStatic + ":" + signature;
        } catch (Exception ignored) {

        }
        return classMethod;
    }
}
