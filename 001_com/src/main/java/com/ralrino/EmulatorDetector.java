/*
 * Stores one detection result per integer key and hands the key-1 result to callbacks, whether
 * they register before or after it arrives. Callbacks that register before a key-1 result exists
 * wait in a list. storeResult for key 1 calls and removes each of them, and later registrations
 * are answered at once from the stored entry. Both public entry points post their work through
 * AppInitializer.runOnMainThread, and all map and list access holds the class lock.
 */
package com.ralrino;

import com.bytedance.gameprotect.IEmulatorCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 模拟器检测结果管理中心。
 * 负责存储模拟器检测结果并分发给注册的回调。
 */
public class EmulatorDetector {

    /**
     * 存储检测结果的条目。
     */
    public class ResultEntry {
        public boolean emulator;    ///< 是否为模拟器
        public String message;      ///< 额外信息

        ResultEntry(boolean emulator, String message) {
            this.emulator = emulator;
            this.message = message;
        }
    }

    /** 按检测类型存储的结果 */
    private Map<Integer, ResultEntry> callbacksByKey;

    /** 等待结果的回调列表 */
    private List<IEmulatorCallback> pendingCallbacks;

    /** 单例实例 */
    private static volatile EmulatorDetector instance = null;

    /** 检测类型常量：综合检测 */
    private final static int KEY_ALL = 1;

    /**
     * 私有构造函数，初始化数据结构。
     */
    private EmulatorDetector() {
        pendingCallbacks = new ArrayList<IEmulatorCallback>();
        callbacksByKey = new HashMap<Integer, ResultEntry>();
    }

    /**
     * 获取单例实例。
     * @return EmulatorDetector实例
     */
    private synchronized static EmulatorDetector getInstance() {
        if (instance == null) {
            instance = new EmulatorDetector();
        }
        return instance;
    }

    /**
     * 注册模拟器检测回调。
     * 如果结果已存在则立即返回，否则加入等待队列。
     * @param key 检测类型
     * @param callback 回调接口
     */
    private void registerCallback(int key, IEmulatorCallback callback) {
        synchronized (EmulatorDetector.class) {
            // Only the key's presence is checked, and storeResult overwrites entries, so a
            // registration after a result gets the latest stored entry immediately.
            if (!callbacksByKey.containsKey(key)) {
                pendingCallbacks.add(callback);
            } else {
                // 结果已存在，立即回调
                ResultEntry result = callbacksByKey.get(key);
                callback.OnSuccess(result.emulator, result.message);
            }
        }
    }

    /**
     * 添加模拟器检测回调（主线程）。
     * @param callback 回调接口
     */
    public static void addCallback(IEmulatorCallback callback) {
        AppInitializer.runOnMainThread(() -> getInstance().registerCallback(KEY_ALL, callback));
    }

    /**
     * 通知检测结果（主线程）。
     * @param key 检测类型
     * @param emulator 是否为模拟器
     * @param message 额外信息
     */
    public static void notifyResult(int key, boolean emulator, String message) {
        AppInitializer.runOnMainThread(() -> getInstance().storeResult(key, message, emulator));
    }

    /**
     * 上报状态值。
     * @param spaceState 状态标识
     */
    public static void reportStatus(int spaceState) {
        EventReporter2.reportTagged(1, String.valueOf(spaceState));
    }

    /**
     * 存储检测结果并通知回调。
     * @param key 检测类型
     * @param message 额外信息
     * @param emulator 是否为模拟器
     */
    public void storeResult(int key, String message, boolean emulator) {
        synchronized (EmulatorDetector.class) {
            // Results for other keys are stored but wake no callback, and registerCallback is only
            // reached with KEY_ALL, so those entries are never read here.
            callbacksByKey.put(key, new ResultEntry(emulator, message));
            // 通知pending中的回调，逐个移除
            if (key == KEY_ALL) {
                Iterator<IEmulatorCallback> iterator = pendingCallbacks.iterator();
                while (iterator.hasNext()) {
                    iterator.next().OnSuccess(emulator, message);
                    // Each callback is removed after it runs, so it is notified once per
                    // registration. A later key-1 result reaches only callbacks registered after
                    // this loop.
                    iterator.remove();
                }
            }
        }
    }
}
