/*
 * Keeps a process-wide, thread-safe map from a type string to its SettingsStore, which
 * FileReporter looks up by type to find the file paths to upload.
 */
package com.ralrino;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

public class CallbackRegistry {

	private static ConcurrentHashMap<String, SettingsStore> callbacks
			= new ConcurrentHashMap<>();

	/**
	 * The first store registered for a type wins, and later calls with the same type return
	 * silently, so replacing one needs unregister first. An empty or null type, or a null store,
	 * throws.
	 */
	public static void register(String type, SettingsStore callback) throws IllegalArgumentException {
		if (TextUtils.isEmpty(type) || callback == null) {
			throw new IllegalArgumentException("type not be null or callback not be null");
		}

		if (callbacks.containsKey(type)) {
			return ;
		}
		callbacks.put(type, callback);
	}

	public static void register(String type, ExtendedSettingsStore callback) throws IllegalArgumentException {
		register(type, (SettingsStore)callback);
	}

	public static void unregister(String type) throws IllegalArgumentException {
		if (TextUtils.isEmpty(type)) {
			throw new IllegalArgumentException("type must not be null");
		}
		callbacks.remove(type);
	}

	public static SettingsStore find(String type) throws IllegalArgumentException {
		if (TextUtils.isEmpty(type)) {
			throw new IllegalArgumentException("type must not be null");
		}

		return callbacks.get(type);
	}
}
