/*
 * Sends debug-level messages, with an exception if given, to the Android log under one fixed tag.
 */
package com.misarel.safekb.util;

import android.util.Log;

/**
 * 键盘调试日志
 */
public class DebugLog {
	private static final String TAG = "SafeKB";

	public static void log(String msg) {
		Log.d(TAG, msg);
	}

	public static void log(String msg, Exception e) {
		Log.d(TAG, msg, e);
	}
}
