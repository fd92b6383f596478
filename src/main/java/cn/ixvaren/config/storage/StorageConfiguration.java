/*
 * Holds the root directory for the app's cache, fixed when the object is built.
 */
package cn.ixvaren.config.storage;

import java.io.File;

/**
 * 存储配置：应用缓存根目录
 */
public class StorageConfiguration {

	private File appRootCacheDir;

	public StorageConfiguration(File appRootCacheDir) {
		this.appRootCacheDir = appRootCacheDir;
	}

	public File getAppRootCacheDir() {
		return appRootCacheDir;
	}
}
