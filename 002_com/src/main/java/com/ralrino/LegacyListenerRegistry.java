/*
 * Deprecated process-wide map from type to UploadCallback, plus a helper that builds a
 * log_exception JSON string.
 */
package com.ralrino;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class LegacyListenerRegistry {

	private static ConcurrentHashMap<String, UploadCallback> listeners
			= new ConcurrentHashMap<>();

	/**
	 * Returns false only for bad input; a type that is already present keeps its first listener
	 * and still returns true.
	 */
	public static boolean register(String type, UploadCallback listener) {
		if (TextUtils.isEmpty(type) || listener == null) {
			return false;
		}

		if (listeners.containsKey(type)) {
			return true;
		}

		listeners.put(type, listener);

		return true;
	}

	public static boolean unregister(String type) {
		if (TextUtils.isEmpty(type)) {
			return false;
		}
		listeners.remove(type);
		return true;
	}

	public static UploadCallback get(String type) throws IllegalArgumentException {
		if (TextUtils.isEmpty(type)) {
			throw new IllegalArgumentException("type must not be null");
		}

		return listeners.get(type);
	}

	/**
	 * Returns null for empty content or a JSON failure. Otherwise it returns a string with the
	 * current time in milliseconds and, when AppContext has a non-empty session id, that id.
	 */
	public static String buildExceptionLog(final String content) {
		if (TextUtils.isEmpty(content)) {
			return null;
		}

		try {
			JSONObject json = new JSONObject();
			json.put("log_type", "log_exception");
			json.put("timestamp", System.currentTimeMillis());
			json.put("content", content);
			if (AppContext.getInstance() != null
					&& !TextUtils.isEmpty(AppContext.getInstance().getSessionId())) {
				json.put("session_id", AppContext.getInstance().getSessionId());
			}
			return json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
