/*
 * Acts as a single static stopwatch: stop turns the start time into elapsed milliseconds, reports
 * anything over 500 through StrictMode.noteSlowCall, and then resets. Nested start and stop pairs
 * share one field.
 */
package com.misarel.safekb.util;

import android.os.Build;
import android.os.StrictMode;
import android.os.SystemClock;

public class ActionTimer {

	private static long startTime = Long.MAX_VALUE;

	public static void start() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ActionTimer.startTime = SystemClock.elapsedRealtime();
		}
	}

	public static void stop() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			startTime = SystemClock.elapsedRealtime() - startTime;
			if (startTime > 500) {
				StrictMode.noteSlowCall("Slow action, time=" + startTime);
			}
			startTime = Long.MAX_VALUE;
		}
	}
}
