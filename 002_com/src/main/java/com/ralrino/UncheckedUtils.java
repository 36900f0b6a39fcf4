package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 受检验异常相关方法
 */
public final class UncheckedUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Throws even when reached by reflection, so no instance can exist.
     */
    private UncheckedUtils() {
        throw new AssertionError();
    }

    /**
     * JVM internal form of the class name, "com/ralrino/UncheckedUtils".
     */
    public static final String internalName = UncheckedUtils.class.getName().replace('.', '/');

    /**
     * 什么都不做的占位方法.
     */

    public static void noOp() {
    }


    /**
     * 可抛出任意异常的占位函数
     * @param <U> 抛出异常
     */

    public static <U extends Throwable> void throwAny() throws U {
    }

    /**
     * 可抛出任意两个异常的占位函数
     * @param <U> 抛出异常
     * @param <V> 抛出异常
     */

    public static <U extends Throwable, V extends Throwable> void throwAnyTwo() throws U, V {
    }

    /**
     * 可抛出任意三个异常的占位函数
     * @param <U> 抛出异常
     * @param <V> 抛出异常
     * @param <W> 抛出异常
     */

    public static <U extends Throwable, V extends Throwable, W extends Throwable> void throwAnyThree() throws U, V, W {
    }

    /**
     * 返回一个新的对象
     */

    public static Object call() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "8cede318be565e1345d4273c89ba3901");
        // Unless a patch returns something else, each call gives a distinct Object, never == to an
        // earlier one.
        return proxy.isSupported ? (Object) proxy.result : internal();
    }

    private static Object internal() {
        return new Object();
    }


    /**
     * 返回一个新的对象, 声明可抛出一个异常.
     * @param <V> 抛出异常
     * @return new Object()
     * @throws V 抛出异常
     */

    public static <V extends Throwable> Object newObjectThrowingV() throws V {
        // V exists only for the throws clause; the unpatched body never throws, so the caller
        // chooses V.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "1cbe7becf2ee30476f89b28ab883a16d");
        return proxy.isSupported ? (Object) proxy.result : internal2();
    }

    private static Object internal2() {
        return new Object();
    }

    /**
     * 返回一个新的对象, 声明可抛出两个异常.
     * @param <U> 抛出异常
     * @param <V> 抛出异常
     * @return new Object()
     * @throws V 抛出异常
     * @throws U 抛出异常
     */

    public static <V extends Throwable, U extends Throwable> Object newObjectThrowingVU() throws V, U {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "a7124b18307f5d072da943e445320a45");
        return proxy.isSupported ? (Object) proxy.result : internal3();
    }

    private static Object internal3() {
        return new Object();
    }


    /**
     * 返回一个新的对象, 声明可抛出三个异常.
     * @param <U> 抛出异常
     * @param <V> 抛出异常
     * @param <W> 抛出异常
     * @throws U 抛出异常
     * @throws V 抛出异常
     * @throws W 抛出异常
     * @return new Object()
     */

    public static <V extends Throwable, U extends Throwable, W extends Throwable> Object newObjectThrowingUVW() throws U, V, W {
        // Explicit type arguments bind in the order V, U, W, not the U, V, W of the throws clause
        // or the name.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "966d8cae8b6c1eb3fd8fdac22752ad31");
        return proxy.isSupported ? (Object) proxy.result : internal4();
    }

    private static Object internal4() {
        return new Object();
    }

}
