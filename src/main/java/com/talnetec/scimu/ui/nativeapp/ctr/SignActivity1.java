/*
 * An activity that sends a sign request through CtrBiz.sign() on a BizDataAsyncTask. The request
 * starts when the user taps the iv_sign view or asks the loading view to reload. On success it
 * shows the sign_success string through App.Logger.t and closes the screen. On failure it leaves
 * the error in the CtrLoadingView, where a reload runs the same request again.
 */
package com.talnetec.scimu.ui.nativeapp.ctr;

import android.os.Bundle;
import android.view.View;

import cn.ixvaren.android.view.loadingview.OnReloadListener;
import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.talnetec.scimu.App;
import com.talnetec.scimu.R;
import com.talnetec.scimu.api.biz.CtrBiz;
import com.talnetec.scimu.api.biz.task.BizDataAsyncTask;
import com.talnetec.scimu.ui.BaseActivity;
import com.talnetec.scimu.widget.CtrLoadingView;

public class SignActivity1 extends BaseActivity {
    private CtrLoadingView loadingView;
    private View content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign1);
        // ARGB colour with alpha 0xF2 (242 of 255), so the content background is nearly opaque
        // white.
        llContentContainer.setBackgroundColor(0xF2FFFFFF);
        init();
    }

    private void init() {
        content = findViewById(R.id.rl_content);
        loadingView = (CtrLoadingView) findViewById(R.id.ctr_loading_view_id);
        // Reloading after an error simply repeats the whole sign request; nothing from the failed
        // attempt is kept.
        loadingView.setOnReloadListener(new OnReloadListener() {
            @Override
            public void onReload() {
                sign();
            }

        });
        // The activity itself is the listener, so the tap arrives in the onClick override below.
        findViewById(R.id.iv_sign).setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        // The base class gets the click first; only the iv_sign id is handled here and every other
        // id falls through.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_sign:
                sign();
                break;
            default:
                break;
        }
    }


    private void sign() {
        // The task receives loadingView, the same view the failure handlers below write their
        // error into.
        new BizDataAsyncTask<Void>(loadingView) {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
            }

            @Override
            protected Void doExecute() throws ZYException, BizFailure {
                CtrBiz.sign();
                return null;
            }

            @Override
            protected void onExecuteSucceeded(Void result) {
                App.Logger.t(SignActivity1.this, R.string.sign_success);
                // After a successful sign the screen closes at once, taking the same path as the
                // back key.
                back();
            }

            @Override
            protected void onExecuteFailure(BizFailure failure) {
                super.onExecuteFailure(failure);
                // A business failure shows the server's message, while an exception further down
                // shows the loading view's default error without text.
                loadingView.showForError(failure.getMessage());
            }

            @Override
            protected void onExecuteException(ZYException exception) {
                super.onExecuteException(exception);
                loadingView.showForError();
            }
        }.execute();
    }


    @Override
    public void onBackPressed() {
        // Back press goes through back() so both ways of leaving the screen end in finish().
        back();
    }

    private void back() {
        finish();
    }

}
