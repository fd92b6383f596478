/*
 * Reads this app's version code and version name from the package manager, and checks a few common
 * directories for an su binary.
 */
package cn.ixvaren.android.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;

public class DeviceUtil {

	/**
	 * 本应用的版本号（versionCode）
	 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Looking up the app's own package is not expected to fail, so a failure is rethrown
			// as an unchecked exception.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 本应用的版本名（versionName）
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 设备是否已 root：系统目录中存在 su
	 */
	public static boolean isRootDevice() {
		// Only file existence is checked. The method returns true at the first directory that
		// holds su and false if none does.
		for (String dir : new String[] {"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/", "/data/local/bin/"}) {
			if (new File(dir + "su").exists()) {
				return true;
			}
		}
		return false;
	}
}
