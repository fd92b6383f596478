/*
 * Carries the settings for checking and downloading an app update: notification icon, app name, a
 * callback that supplies the latest version, and the cache directory and file names. Values are
 * collected by the nested Builder, whose build fills in defaults for anything not set. The result
 * has only getters, so it cannot change after building.
 */
package cn.ixvaren.config.version;

import android.annotation.SuppressLint;
import android.os.Environment;

import cn.ixvaren.android.utils.version.IVersionDescription;
import cn.ixvaren.config.Config;

import java.io.File;

public class VersionConfiguration {
	
	public static class Builder {
		public static final String DEFAULT_VERSION_FILE_NAME = "version.txt";
		/**
		 * Evaluated when the Builder class is first loaded, so Config.init must have run by then
		 * or getInstance throws. For package a.b the default is a.b.apk.
		 */
		public static final String DEFAULT_APK_FILE_NAME = Config.getInstance().getContext().getPackageName() + ".apk";
		private int downloadingApkNotificationIconRes;
		private String appName;
		private LatestVersionServiceCallback callback;
		private File cacheDir;
		private String versionFileName;
		private String apkFileName;
		
		public Builder(int downloadingApkNotificationIconRes, 
				String appName, 
				LatestVersionServiceCallback callback) {
			this.downloadingApkNotificationIconRes = downloadingApkNotificationIconRes;
			this.appName = appName;
			this.callback = callback;
		}
		
		public VersionConfiguration build() {
			VersionConfiguration config = new VersionConfiguration();
			config.downloadingApkNotificationIconRes = downloadingApkNotificationIconRes;
			config.appName = appName;
			config.callback = callback;
			// Unset values fall back here: the cache directory to the external storage root, the
			// version file to version.txt, and the APK name to the package-based default. Each
			// build call creates a fresh configuration, so one builder can produce several.
			config.cacheDir = cacheDir != null ? cacheDir : Environment.getExternalStorageDirectory();
			config.versionFileName = versionFileName != null ? versionFileName : DEFAULT_VERSION_FILE_NAME;
			config.apkFileName = apkFileName != null ? apkFileName : DEFAULT_APK_FILE_NAME;
			return config;
		}
		
		public Builder setDownloadingApkNotificationIconRes(
				int downloadingApkNotificationIconRes) {
			this.downloadingApkNotificationIconRes = downloadingApkNotificationIconRes;
			return this;
		}

		public Builder setAppName(String appName) {
			this.appName = appName;
			return this;
		}

		public Builder setCallback(LatestVersionServiceCallback callback) {
			this.callback = callback;
			return this;
		}

		public Builder setCacheDir(File cacheDir) {
			this.cacheDir = cacheDir;
			return this;
		}

		public Builder setVersionFileName(String versionFileName) {
			this.versionFileName = versionFileName;
			return this;
		}
		
		@SuppressLint("DefaultLocale")
		public Builder setApkFileName(String apkFileName) {
			this.apkFileName = apkFileName;
			// The check ignores case, so update becomes update.apk while Update.APK stays
			// unchanged.
			if (!this.apkFileName.toLowerCase().endsWith(".apk")) {
				this.apkFileName = this.apkFileName + ".apk";
			}
			return this;
		}
		
	}
	
	private int downloadingApkNotificationIconRes;
	private String appName;
	private LatestVersionServiceCallback callback;
	private File cacheDir;
	private String versionFileName;
	private String apkFileName;
	
	private VersionConfiguration() {}
	
	public int getDownloadingApkNotificationIconRes() {
		return downloadingApkNotificationIconRes;
	}

	public String getAppName() {
		return appName;
	}

	public LatestVersionServiceCallback getCallback() {
		return callback;
	}

	public File getCacheDir() {
		return cacheDir;
	}

	/**
	 * Implemented by the app and passed through build unchanged; nothing in this class calls it.
	 */
	public interface LatestVersionServiceCallback {
		void onForcibleCloseApp();
		
		IVersionDescription getLatestVersion();
		Class<? extends IVersionDescription> getVersionDescriptionImpClass();
	}

	public String getVersionFileName() {
		return versionFileName;
	}

	public String getApkFileName() {
		return apkFileName;
	}
	
}
