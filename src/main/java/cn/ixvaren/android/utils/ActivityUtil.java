/*
 * Opens the system package installer for an APK file, choosing a content Uri or a file Uri by SDK
 * level.
 */
package cn.ixvaren.android.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

public class ActivityUtil {

	/**
	 * 打开系统安装界面安装APK。7.0及以上经由清单中的 FileProvider（授权：包名 + ".fileprovider"）
	 */
	public static void installApk(Activity activity, File apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri;
		// From API 24 on, a FileProvider content Uri is handed to the installer, and read
		// permission on it is granted through the intent.
		if (Build.VERSION.SDK_INT >= 24) {
			uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apkFile);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(apkFile);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// The installer is started in a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
}
