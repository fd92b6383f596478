/*
 * Forwards messages to android.util.Log only while Config reports debug mode; otherwise they are
 * dropped.
 */
package cn.ixvaren.android.utils;

import android.util.Log;

import cn.ixvaren.config.Config;

/**
 * 日志：仅在调试模式（Config.setDebugMode(true)）下输出
 */
public class LogUtil {

	public static void d(String tag, String msg) {
		if (Config.getInstance().isDebugMode()) {
			// String.valueOf prints a null msg as "null".
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (Config.getInstance().isDebugMode()) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (Config.getInstance().isDebugMode()) {
			Log.e(tag, String.valueOf(msg), tr);
		}
	}
}
