/*
 * Holds process-wide settings in a single instance created by init, which must run before
 * getInstance or any code that reads the settings. Debug mode and HTTP client type use chained
 * setters. Storage and version configurations are set separately, and their getters throw until
 * they have been set.
 */
package cn.ixvaren.config;

import android.content.Context;

import cn.ixvaren.android.utils.http.HttpUtil;
import cn.ixvaren.config.storage.StorageConfiguration;
import cn.ixvaren.config.version.VersionConfiguration;

public class Config {
	
	private static Config instance;
	
	private Context context;
	
	private boolean isDebugMode;
	
	private HttpUtil.ClientType okHttpClientType;
	
	private StorageConfiguration storageConfiguration;
	
	private VersionConfiguration versionConfiguration;
	
	private Config(Context context) {
		this.context = context;
	}
	
	/**
	 * Only the first call creates the instance; later calls ignore their context and return the
	 * existing one.
	 */
	public static Config init(Context context) {
		if (instance == null) {
			instance = new Config(context);
		}
		
		return instance;
	}
	
	public static Config getInstance() {
		if (instance == null) {
			throw new IllegalStateException("You must init this instace before use it!");
		}
		return instance;
	}
	
	public Context getContext() {
		return context;
	}
	
	public boolean isDebugMode() {
		return isDebugMode;
	}
	
	public Config setDebugMode(boolean isDebugMode) {
		this.isDebugMode = isDebugMode;
		return this;
	}
	
	public HttpUtil.ClientType getOkHttpClientType() {
		// An unset type falls back to SAFE, so callers never get null.
		return okHttpClientType == null ? HttpUtil.ClientType.SAFE : okHttpClientType;
	}
	
	public Config setOkHttpClientType(HttpUtil.ClientType clientType) {
		this.okHttpClientType = clientType;
		return this;
	}
	
	public void initStorageConfiguration(StorageConfiguration config) {
		this.storageConfiguration = config;
	}
	
	public StorageConfiguration getStorageConfiguration() {
		// Throws rather than returning null, so a missing initStorageConfiguration call shows up
		// at the first read.
		if (storageConfiguration == null) {
			throw new IllegalStateException("You must init the storageConfiguration before use it!");
		}
		return storageConfiguration;
	}
	
	public VersionConfiguration getVersionConfiguration() {
		if (versionConfiguration == null) {
			throw new IllegalStateException("You must init the versionConfiguration before use it!");
		}
		return versionConfiguration;
	}
	
	public void initVersionConfiguration(VersionConfiguration versionConfiguration) {
		this.versionConfiguration = versionConfiguration;
	}
	
}
