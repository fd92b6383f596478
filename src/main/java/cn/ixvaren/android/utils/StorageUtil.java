/*
 * Returns cache subfolders under the root dir from Config's storage configuration, creating them
 * on demand.
 */
package cn.ixvaren.android.utils;

import cn.ixvaren.config.Config;

import java.io.File;

public class StorageUtil {

	/**
	 * 应用缓存根目录（StorageConfiguration）下的子目录，不存在时创建
	 */
	public static File getChildDirOfAppRootCache(String childDirName) {
		File dir = new File(Config.getInstance().getStorageConfiguration().getAppRootCacheDir(), childDirName);
		if (!dir.exists()) {
			// The result of mkdirs is ignored; the File is returned even if creation failed.
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * 缓存根目录下隐藏目录（.hidden，不被媒体库扫描）中的子目录，不存在时创建
	 */
	public static File getChildDirOfHiddenCache(String childDirName) {
		// Passes a nested path, so mkdirs creates .hidden as well.
		return getChildDirOfAppRootCache(".hidden" + File.separator + childDirName);
	}

	/**
	 * 下载的文档的缓存目录
	 */
	public static File getDocumentCacheDir() {
		return getChildDirOfAppRootCache("document");
	}
}
