/*
 * Lets a teacher mark each student from a roll-call result and submit the marks. onCreate reads
 * the course and the student list from the intent and hands the list to a CtrResultProcessor that
 * fills the student container. The submit button first makes the processor count, shows the totals
 * in a confirm dialog and, on OK, uploads studentList with CtrBiz.submitCtrResult. The uploaded
 * list is the same list the processor was built with, so only what is stored in its items reaches
 * the server.
 */
package com.talnetec.scimu.ui.nativeapp.ctr;

import android.os.Bundle;
import android.widget.LinearLayout;

import cn.ixvaren.android.utils.PromptOkCancel;
import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.talnetec.scimu.App;
import com.talnetec.scimu.R;
import com.talnetec.scimu.api.biz.CtrBiz;
import com.talnetec.scimu.api.biz.task.BizDataAsyncTask;
import com.talnetec.scimu.model.BaseModel;
import com.talnetec.scimu.model.Course;
import com.talnetec.scimu.ui.BaseHeaderActivity;

import java.util.List;

/**
 * 处理点名结果：逐个标记学生（出勤、缺勤、迟到、早退、请假），确认各项人数后提交
 */
public class AutoCtrProcessActivity extends BaseHeaderActivity {

    private Course course;
    private List<BaseModel> studentList;
    private CtrResultProcessor processor;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_ctr_process);
        course = (Course) getIntent().getSerializableExtra("course");
        // Unchecked cast of the Serializable extra. The key's spelling must match the one the
        // sender uses, and ChooseRandomCtrCountActivity puts an ArrayList under it.
        studentList = (List<BaseModel>) getIntent().getSerializableExtra("unattened_students");
        setHeaderCenterTextStr(course.getName());
        setHeaderRightTextRes(R.string.submit);

        processor = new CtrResultProcessor(this, (LinearLayout) findViewById(R.id.ll_students), studentList);
        processor.process();
    }

    @Override
    protected void onClickHeaderRight() {
        // Runs on every tap before the getters below, so the dialog shows the totals as they are
        // at that moment rather than from an earlier tap.
        processor.count();
        new PromptOkCancel(this) {
            @Override
            protected void onOk() {
                submit();
            }
        }.show(getString(R.string.prompt_submit_ctr_result, processor.getAttenedCount(), processor.getUnAttendedCount(),
                processor.getComeLateCount(), processor.getLeaveEarlyCount(), processor.getLeaveCount(),
                processor.getUnHandledCount()));
    }

    private void submit() {
        new BizDataAsyncTask<Void>(getSimpleLoadingView()) {
            @Override
            protected Void doExecute() throws ZYException, BizFailure {
                // Void has no value, so null is returned; only the absence of an exception counts
                // as success.
                CtrBiz.submitCtrResult(course.getId(), studentList);
                return null;
            }

            @Override
            protected void onExecuteSucceeded(Void result) {
                App.Logger.t(AutoCtrProcessActivity.this, R.string.submit_success);
                finish();
            }
        }.execute();
    }
}
