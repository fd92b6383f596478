/*
 * Mutable state for one download: a fixed URL and target file, plus size and progress counters and
 * a failure, all updated through the setters.
 */
package cn.ixvaren.android.utils.http.model;

import java.io.File;

/**
 * 下载请求：下载地址、目标文件及下载进度
 */
public class DownloadRequestForm {

	private String downloadUrl;

	private File destFile;

	/** 总大小，未知时为-1 */
	private long totalSize;

	/**
	 * Bytes written so far. A percentage is meaningful only while totalSize is above 0; the field
	 * stays 0 until setTotalSize runs.
	 */
	private long currentDownloadSize;

	private Exception downloadFailureException;

	public DownloadRequestForm(String downloadUrl, File destFile) {
		this.downloadUrl = downloadUrl;
		this.destFile = destFile;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public File getDestFile() {
		return destFile;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public long getCurrentDownloadSize() {
		return currentDownloadSize;
	}

	public void setCurrentDownloadSize(long currentDownloadSize) {
		this.currentDownloadSize = currentDownloadSize;
	}

	public void setDownloadFailureException(Exception downloadFailureException) {
		this.downloadFailureException = downloadFailureException;
	}
}
