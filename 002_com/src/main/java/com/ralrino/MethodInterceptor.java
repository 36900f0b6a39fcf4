package com.ralrino;

import java.lang.reflect.Method;

/**
 * Hooks around a reflected call: beforeInvoke sees the target and arguments first, and afterInvoke
 * can replace the result.
 */
public abstract class MethodInterceptor {
    public static final String METHOD_INVOKE = "invoke";
    public static final String ARROW_OPEN = "<<";
    public static final String ARROW_CLOSE = ">>";

    /**
     * @param obj    第一个参数，实例对象 | null(static)
     * @param method 方法对象
     * @param args   可变参数数组
     * @return 默认返回null
     */
    public Object beforeInvoke(Object obj, Method method, Object[] args) {
        return null;
    }

    /**
     * @param obj    第一个参数，实例对象 | null(static)
     * @param method 方法对象
     * @param args   可变参数数组
     * @param result 执行方法后的返回值
     * @return 默认返回result
     */
    public Object afterInvoke(Object obj, Method method, Object[] args, Object result) {
        // Returning the result unchanged makes the default a pass-through.
        return result;
    }
}
