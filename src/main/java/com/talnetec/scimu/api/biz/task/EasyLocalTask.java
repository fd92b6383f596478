package com.talnetec.scimu.api.biz.task;

import android.os.AsyncTask;

/**
 * 在后台执行的本地任务（如读数据库），结果在 onPostExecute 中回到主线程
 */
public abstract class EasyLocalTask<Params, Result> extends AsyncTask<Params, Void, Result> {
}
