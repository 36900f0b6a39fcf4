/*
 * Reports whether the TTNetInit class can be loaded, returning false on any Throwable, including
 * linkage errors when the library is absent.
 */
package com.ralrino;

import com.bytedance.ttnet.TTNetInit;

/**
 * TTNet探测工具类。
 * 用于检测ByteDance的TTNet库是否在客户端中可用。
 */
public class TtNetDetector {

    /**
     * 检测TTNet库是否存在。
     * 使用反射机制安全地探测类是否存在。
     * @return 如果TTNet可用返回true，否则返回false
     */
    static boolean isTtNetPresent() {
        try {
            // 使用反射安全地获取类
            Class.forName(TTNetInit.class.getName());
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}
