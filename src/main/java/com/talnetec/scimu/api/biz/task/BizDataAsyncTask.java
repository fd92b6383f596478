/*
 * Runs a subclass's doExecute off the main thread and turns the outcome into one of several
 * main-thread callbacks. doInBackground stores either the result or the thrown exception.
 * onPostExecute hides the loading view, then dispatches on the exception's type, checking network
 * and timeout exceptions before BizFailure and ZYException. The default handlers show a toast
 * unless the task was built as silent. Subclasses override onExecuteSucceeded and any failure
 * handler they need.
 */
package com.talnetec.scimu.api.biz.task;

import android.os.AsyncTask;

import cn.ixvaren.android.view.loadingview.impl.SimpleLoadingView;
import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.NetWorkNotAvailableException;
import cn.ixvaren.exceptions.OperationTimeOutException;
import cn.ixvaren.exceptions.ZYException;

import com.talnetec.scimu.App;
import com.talnetec.scimu.R;

/**
 * 在后台执行一次业务请求，结果回到主线程。
 * 执行时显示 loadingView（若有）；失败时按类型回调，默认给出提示，isSilently 为 true 时不提示
 */
public abstract class BizDataAsyncTask<T> extends AsyncTask<Void, Void, Boolean> {

    private SimpleLoadingView loadingView;

    private boolean isSilently;

    private T result;

    /**
     * 执行失败时的异常
     */
    protected Exception mException;

    public BizDataAsyncTask() {
    }

    public BizDataAsyncTask(SimpleLoadingView loadingView) {
        this.loadingView = loadingView;
    }

    public BizDataAsyncTask(boolean isSilently) {
        this.isSilently = isSilently;
    }

    protected abstract T doExecute() throws ZYException, BizFailure;

    @Override
    protected void onPreExecute() {
        if (loadingView != null) {
            loadingView.showForLoading();
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            // Every exception is caught here, not only the declared ones, so a runtime error in
            // doExecute still ends in a failure callback on the main thread.
            result = doExecute();
            return true;
        } catch (Exception e) {
            App.Logger.e("BizDataAsyncTask", "doExecute", e);
            mException = e;
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean succeeded) {
        if (loadingView != null) {
            loadingView.hide();
        }
        if (succeeded) {
            onExecuteSucceeded(result);
        } else if (mException instanceof NetWorkNotAvailableException) {
            onNetworkNotAvailable();
        } else if (mException instanceof OperationTimeOutException) {
            onOperationTimeout();
        } else if (mException instanceof BizFailure) {
            onExecuteFailure((BizFailure) mException);
        } else if (mException instanceof ZYException) {
            onExecuteException((ZYException) mException);
        } else {
            // Exceptions outside the ZYException hierarchy are wrapped so that onExecuteException
            // always receives a single parameter type.
            onExecuteException(new ZYException(mException));
        }
    }

    protected void onExecuteSucceeded(T result) {
    }

    /**
     * 服务器未能完成请求，默认提示服务器给出的信息
     */
    protected void onExecuteFailure(BizFailure failure) {
        toast(failure.getMessage());
    }

    /**
     * 其它错误，默认提示错误信息，没有信息时提示操作失败
     */
    protected void onExecuteException(ZYException exception) {
        String msg = exception.getMessage();
        // A missing message, or an exception that carries a cause, shows the generic
        // operation-failed text. Only a ZYException with its own message and no cause shows that
        // message.
        toast(msg == null || exception.getCause() != null ? App.getAppContext().getString(R.string.opreation_failure) : msg);
    }

    protected void onNetworkNotAvailable() {
        toast(App.getAppContext().getString(R.string.network_not_available));
    }

    protected void onOperationTimeout() {
        toast(App.getAppContext().getString(R.string.msg_opreation_timeout));
    }

    private void toast(String msg) {
        if (!isSilently) {
            App.Logger.t(App.getAppContext(), msg);
        }
    }
}
