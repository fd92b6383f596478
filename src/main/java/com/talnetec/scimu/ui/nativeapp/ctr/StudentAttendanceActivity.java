/*
 * A header screen whose btn_sign button sends CtrBiz.sign() on a BizDataAsyncTask and reports
 * success with the sign_success string. It passes no loading view and stays open after signing. It
 * overrides no failure hook, so errors are left to the task's own default handling.
 */
package com.talnetec.scimu.ui.nativeapp.ctr;

import android.os.Bundle;
import android.view.View;

import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.talnetec.scimu.App;
import com.talnetec.scimu.R;
import com.talnetec.scimu.api.biz.CtrBiz;
import com.talnetec.scimu.api.biz.task.BizDataAsyncTask;
import com.talnetec.scimu.ui.BaseHeaderActivity;

/**
 * 学生发起签到界面
 */
public class StudentAttendanceActivity extends BaseHeaderActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_attendance);
        llContentContainer.setBackgroundColor(0xF2FFFFFF);

        initViews();
        // The header title is set after the views are wired up; tvHeaderCenter comes from the
        // header base class.
        tvHeaderCenter.setText(R.string.student_sign);
    }

    /**
     * 控件初始化
     */
    public void initViews() {
        // The button has its own listener, so the activity's onClick never sees this click.
        findViewById(R.id.btn_sign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                studentSign();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the base class handling runs here; no view id is dispatched in this class.
        super.onClick(v);

    }


    /**
     * 学生发起签到
     */
    private void studentSign() {
        // The no-argument task constructor is used, so no loading view is tied to this request.
        new BizDataAsyncTask<Void>() {

            @Override
            protected Void doExecute() throws ZYException, BizFailure {
                CtrBiz.sign();
                return null;
            }

            @Override
            protected void onExecuteSucceeded(Void result) {
                // Unlike the sign screen with the loading view, this one does not finish after
                // success.
                App.Logger.t(StudentAttendanceActivity.this, R.string.sign_success);
            }
        }.execute();
    }


}
