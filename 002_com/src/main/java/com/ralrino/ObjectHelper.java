/*
 * Supplies plain new objects through static methods. Each method first asks PatchProxy whether a
 * loaded patch supplies the return value, and otherwise its private internal variant builds a new
 * Object. When no patch handles the call, each call returns a distinct instance, and internalName
 * gives the class name in slash-separated form.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class ObjectHelper {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * JVM internal form of the class name, "com/ralrino/ObjectHelper".
     */
    public static final String internalName = ObjectHelper.class.getName().replace('.', '/');

    public static Object get() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "8236c51417d56e02d4b6c196ca68241e");
        return proxy.isSupported ? (Object) proxy.result : internal();
    }

    private static Object internal() {
        return new Object();
    }

    public static Object newObjectFor(String scope) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{scope}, null, changeQuickRedirect, true, "5e2f17a989eb95b60741d347e35b3841");
        return proxy.isSupported ? (Object) proxy.result : internal2(scope);
    }

    /**
     * The scope argument is not read on this path, so every scope gets an equal, fresh Object.
     */
    private static Object internal2(String scope) {
        return new Object();
    }


    public static void attach(Object object, String data) {
    }

}
