/*
 * Colors an activity's status bar, but only after tinting has been enabled. setStatusBarColor
 * needs API 21.
 */
package cn.ixvaren.android.utils;

import android.app.Activity;

/**
 * 状态栏着色（Android 5.0 及以上由窗口直接设置状态栏颜色）
 */
public class SystemBarTintManager {

	private Activity activity;

	private boolean statusBarTintEnabled;

	public SystemBarTintManager(Activity activity) {
		this.activity = activity;
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		this.statusBarTintEnabled = enabled;
	}

	/**
	 * 着色已启用时，把状态栏设为该颜色
	 */
	public void setTintColor(int color) {
		// Tinting is off by default, so calls made before setStatusBarTintEnabled(true) do
		// nothing.
		if (statusBarTintEnabled) {
			activity.getWindow().setStatusBarColor(color);
		}
	}
}
