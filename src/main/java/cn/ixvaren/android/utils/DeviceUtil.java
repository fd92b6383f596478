package cn.ixvaren.android.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class DeviceUtil {

	/**
	 * 本应用的版本号（versionCode）
	 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
