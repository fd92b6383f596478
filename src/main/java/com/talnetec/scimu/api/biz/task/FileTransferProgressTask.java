/*
 * Wraps a BizDataAsyncTask in a non-cancelable ProgressDialog built in the constructor. The dialog
 * is shown after the base pre-execute step, and it is dismissed before the base class dispatches
 * the result to the success or failure callbacks.
 */
package com.talnetec.scimu.api.biz.task;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 上传、下载文件的任务：执行时显示不可取消的进度对话框（标题 titleRes，内容 msgRes）
 */
public abstract class FileTransferProgressTask<T> extends BizDataAsyncTask<T> {

    private ProgressDialog dialog;

    public FileTransferProgressTask(Context context, int msgRes, int titleRes) {
        dialog = new ProgressDialog(context);
        dialog.setTitle(titleRes);
        dialog.setMessage(context.getString(msgRes));
        dialog.setCancelable(false);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog.show();
    }

    @Override
    protected void onPostExecute(Boolean succeeded) {
        dialog.dismiss();
        super.onPostExecute(succeeded);
    }
}
