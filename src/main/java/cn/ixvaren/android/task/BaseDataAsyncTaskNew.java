/*
 * Runs doExecute on AsyncTask's background thread and keeps either its value or its
 * ZYException/BizFailure in fields. Back on the main thread it hands the value to
 * onExecuteSucceeded, or shows the failure message as a short toast unless the task is quiet.
 * Other exception types are not caught here.
 */
package cn.ixvaren.android.task;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

/**
 * 后台取数据的任务：doExecute 在后台线程执行，成功后在主线程回调 onExecuteSucceeded。
 * onPostExecute 的参数表示 doExecute 是否成功（未抛异常）。
 */
public abstract class BaseDataAsyncTaskNew<T> extends AsyncTask<Void, Void, Boolean> {

	private Context context;

	/** 为true时失败不提示 */
	private boolean isQuiet;

	private T result;

	private Exception failure;

	public BaseDataAsyncTaskNew(Context context, boolean isQuiet) {
		this.context = context;
		this.isQuiet = isQuiet;
	}

	protected abstract T doExecute() throws ZYException, BizFailure;

	protected abstract void onExecuteSucceeded(T result);

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			// result and failure are written here and read in onPostExecute; AsyncTask orders the
			// two calls.
			result = doExecute();
			return true;
		} catch (ZYException e) {
			failure = e;
		} catch (BizFailure e) {
			failure = e;
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean ok) {
		if (ok) {
			onExecuteSucceeded(result);
		} else if (!isQuiet && failure.getMessage() != null) {
			Toast.makeText(context, failure.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
}
