/*
 * Uses reflection to read the runtime class name of the Instrumentation object held by a framework
 * thread object, with the class, static accessor and field names all supplied by the caller.
 */
package com.ralrino;

import android.app.Instrumentation;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Instrumentation解析工具类。
 * 通过反射获取当前进程正在使用的Instrumentation实例的类名。
 */
public class InstrumentationResolver {

    /**
     * 解析当前进程Instrumentation实例的类名。
     * 通过反射调用指定的方法获取Instrumentation类名。
     *
     * @param activityThreadClass ActivityThread类全名
     * @param getMethodMethod     获取ActivityThread实例的方法名
     * @param instrumentationField ActivityThread中Instrumentation字段名
     * @return Instrumentation具体实现类名，失败时返回空字符串
     */
    public static String resolveInstrumentationClass(String activityThreadClass, String getMethodMethod, String instrumentationField) {
        String className = "";
        try {
            // 加载ActivityThread类
            Class<?> aClass = Class.forName(activityThreadClass);
            // 获取当前ActivityThread实例的方法
            Method currentActivityThread = aClass.getDeclaredMethod(getMethodMethod);
            currentActivityThread.setAccessible(true);
            // invoke(null) calls the accessor as a static method, and the returned object is the
            // instance whose field is read below.
            Object thread = currentActivityThread.invoke(null);
            // 获取Instrumentation字段
            Field instrumentationField1 = aClass.getDeclaredField(instrumentationField);
            instrumentationField1.setAccessible(true);
            Instrumentation instrumentation1 = (Instrumentation) instrumentationField1.get(thread);
            // Any failure is swallowed and leaves className as the initial empty string. That
            // includes a missing class, method or field, a null thread or instrumentation, or a
            // failed cast.
            className = instrumentation1.getClass().getName();
        } catch (Throwable throwable) {
        }
        return className;
    }
}
