/*
 * Gates android.util.Log calls behind one static level: each method logs only when level reaches
 * its Log priority constant. The level starts at 1, below Log.VERBOSE, so everything stays muted
 * until enableDebug raises it to Log.ASSERT, which lets all five through.
 */
package com.ralrino;

import android.util.Log;

public class DebugLog {

	private static int level = 1;

	static void enableDebug () {
		level = Log.ASSERT;
	}

	static void disableDebug () {
		level = 1;
	}

	/**
	 * True only after enableDebug, since Log.ASSERT is the only level set above Log.ERROR.
	 */
	public static boolean isDebug() {
		return level > Log.ERROR;
	}

	public static void i(String tag, String msg) {
		if(level < Log.INFO) return;
		Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		if(level < Log.WARN) return;
		Log.w(tag, msg);
	}

	public static void e(String tag, String msg) {
		if(level < Log.ERROR) return;
		Log.e(tag, msg);
	}

	public static void d(String tag, String msg) {
		if(level < Log.DEBUG) return;
		Log.d(tag, msg);
	}

	public static void v(String tag, String msg) {
		if(level < Log.VERBOSE) return;
		Log.v(tag, msg);
	}

	public static void logException(Exception e) {
		if (level < Log.DEBUG)
			e.printStackTrace();
	}
	
	private static void dumpStackTrace() {
		StackTraceElement[] stackArray = Thread.currentThread().getStackTrace();
		for (int i = 0; i < stackArray.length; i++) {
			System.out.println(stackArray[i]);
		}
	}
}
