/*
 * Converts between dp, px and sp using the display density, rounding to the nearest integer.
 */
package cn.ixvaren.android.utils;

import android.content.Context;

public class DensityUtil {

	/**
	 * dp 转 px
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive values: 10dp at density 2.625 gives 26.25 +
		// 0.5, which truncates to 26.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * px 转 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * px 转 sp
	 */
	public static int px2sp(Context context, float pxValue) {
		// scaledDensity also includes the user's font size setting.
		float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / fontScale + 0.5f);
	}
}
