/*
 * Static registry from a type to the callback FileUploader uses for it; the first callback
 * registered for a type stays until unregister removes it.
 */
package com.ralrino;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

public class FileCallbackRegistry {
    private static ConcurrentHashMap<String, UploadCallback2> callbacks = new ConcurrentHashMap<>();

    /**
     * 注册文件回调处理实例类
     */
    public static void register(String type, UploadCallback2 callback) throws IllegalArgumentException {
        if (TextUtils.isEmpty(type) || callback == null) {
            throw new IllegalArgumentException("type not be null or callback not be null");
        }
        if (!callbacks.containsKey(type)) {
            callbacks.put(type, callback);
        }
    }

    public static void register(String type, FileUploadCallback callback) throws IllegalArgumentException {
        // The cast picks the UploadCallback2 overload; without it this call would resolve to
        // itself.
        register(type, (UploadCallback2) callback);
    }

    public static void unregister(String type) throws IllegalArgumentException {
        if (TextUtils.isEmpty(type)) {
            throw new IllegalArgumentException("type must not be null");
        }
        callbacks.remove(type);
    }

    /**
     * Returns null for a type with no callback; an empty type throws.
     */
    public static UploadCallback2 getCallback(String type) throws IllegalArgumentException {
        if (TextUtils.isEmpty(type)) {
            throw new IllegalArgumentException("type must not be null");
        }
        return callbacks.get(type);
    }
}
