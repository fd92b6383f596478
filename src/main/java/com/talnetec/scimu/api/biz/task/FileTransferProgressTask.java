package com.talnetec.scimu.api.biz.task;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 上传、下载文件的业务请求：执行期间显示一个标题为 titleRes、内容为 msgRes 的进度对话框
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
