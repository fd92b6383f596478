/*
 * Base class for download listeners. setOkHttpCall stores the OkHttp Call so that a subclass can
 * cancel the download. Callbacks run off the main thread, so UI work must be posted.
 */
package cn.ixvaren.android.utils.http.model;

import okhttp3.Call;

/**
 * 下载回调，各方法在 OkHttp 的线程中调用
 */
public abstract class IDownloadCallback {

	/** 本次下载的请求，可用于取消 */
	protected Call okHttpCall;

	public void setOkHttpCall(Call okHttpCall) {
		this.okHttpCall = okHttpCall;
	}

	public abstract void onPreDownload(DownloadRequestForm form);

	public abstract void onProgress(DownloadRequestForm form);

	public abstract void onDownloadSuccess(DownloadRequestForm form);

	public abstract void onDownloadFailure(DownloadRequestForm form);
}
