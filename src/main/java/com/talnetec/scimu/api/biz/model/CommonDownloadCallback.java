/*
 * Receives download events on the download thread and reposts each one to the main looper. There a
 * ProgressDialog may be created, updated and dismissed, and the success hook runs. All callbacks
 * go through the same main-thread Handler, so they run in the order they were posted, and the
 * dialog created in onPreDownload exists before progress updates arrive. On failure the partial
 * destination file is deleted and a toast is shown.
 */
package com.talnetec.scimu.api.biz.model;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.ixvaren.android.utils.http.model.DownloadRequestForm;
import cn.ixvaren.android.utils.http.model.IDownloadCallback;

import com.talnetec.scimu.App;
import com.talnetec.scimu.R;

import java.io.File;

/**
 * 通用的下载回调：showProgress 为 true 时显示下载进度框；失败时删除未下完的文件并提示。
 * 下载回调在下载线程中发生，这里一律转到主线程，handleOnDownloadSuccess 在主线程中调用
 */
public class CommonDownloadCallback extends IDownloadCallback {

    private Context context;
    private boolean showProgress;
    private ProgressDialog progressDialog;
    /**
     * Bound to the main looper, so every posted Runnable touches the dialog on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public CommonDownloadCallback(Context context, boolean showProgress) {
        this.context = context;
        this.showProgress = showProgress;
    }

    @Override
    public void onPreDownload(DownloadRequestForm form) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (showProgress) {
                    progressDialog = new ProgressDialog(context);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.setMessage(context.getString(R.string.downloading_file));
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }
            }
        });
    }

    @Override
    public void onProgress(final DownloadRequestForm form) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Skips the update when no dialog is shown or the total size is zero or negative,
                // which also avoids dividing by zero.
                if (progressDialog != null && form.getTotalSize() > 0) {
                    // Multiplying by 100 before dividing keeps the percentage whole. For example,
                    // 512 of 2048 bytes gives 512*100/2048 = 25.
                    progressDialog.setProgress((int) (form.getCurrentDownloadSize() * 100 / form.getTotalSize()));
                }
            }
        });
    }

    @Override
    public void onDownloadSuccess(final DownloadRequestForm form) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                handleOnDownloadSuccess(form.getDownloadUrl(), form.getDestFile());
            }
        });
    }

    @Override
    public void onDownloadFailure(final DownloadRequestForm form) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                form.getDestFile().delete();
                App.Logger.t(context, R.string.file_download_failure);
            }
        });
    }

    /**
     * 下载成功（主线程），子类先调用 super 关闭进度框
     */
    protected void handleOnDownloadSuccess(String url, File file) {
        dismissProgress();
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the field makes a second dismiss do nothing and keeps later progress posts
            // away from a closed dialog.
            progressDialog = null;
        }
    }
}
