/*
 * The holder class creates one instance on the first getInstance call. That instance records once
 * whether TtNetDetector found TTNetInit, and later calls return the cached flag.
 */
package com.ralrino;

/**
 * TTNet状态持有者类。
 * 使用静态内部类单例模式，管理TTNet可用性状态。
 */
public class TtNetState {

    /**
     * 静态内部类单例持有者（线程安全）。
     */
    public static final class SingletonHolder {
        private static final TtNetState instance = new TtNetState();
    }

    /**
     * TTNet可用性状态。
     * 在初始化时通过反射检测TTNet库是否存在。
     */
    private final boolean ttNetAvailable = TtNetDetector.isTtNetPresent();

    /**
     * 获取单例实例。
     * @return TtNetState实例
     */
    public static TtNetState getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 私有构造函数，防止外部实例化。
     */
    private TtNetState() {}

    /**
     * 检查TTNet是否可用。
     * @return 如果TTNet可用返回true，否则返回false
     */
    boolean isTtNetAvailable() {
        return ttNetAvailable;
    }
}
