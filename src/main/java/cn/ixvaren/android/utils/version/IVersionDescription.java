package cn.ixvaren.android.utils.version;

import java.io.Serializable;

/**
 * 版本描述信息（由 LatestVersionServiceCallback 提供，以 Gson 缓存到版本文件）
 */
public interface IVersionDescription extends Serializable {

	/** 最新版本号 */
	int getLatestVersion();

	/** 支持的最低版本号，低于此版本须强制更新 */
	int getSupportMinVersion();

	/** 更新说明 */
	String getUpdateMessage();

	/** APK下载地址 */
	String getDownloadUrl();
}
