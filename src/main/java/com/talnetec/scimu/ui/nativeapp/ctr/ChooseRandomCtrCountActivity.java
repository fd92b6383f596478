/*
 * Random roll call. The teacher enters how many students to pick, the server picks that many from
 * the course through CtrBiz.randomCtr, and the picked list goes to AutoCtrProcessActivity under
 * the extras it reads. This screen then closes. The course arrives in the course extra and is
 * forwarded unchanged.
 */
package com.talnetec.scimu.ui.nativeapp.ctr;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.talnetec.scimu.App;
import com.talnetec.scimu.R;
import com.talnetec.scimu.api.biz.CtrBiz;
import com.talnetec.scimu.api.biz.task.BizDataAsyncTask;
import com.talnetec.scimu.model.BaseModel;
import com.talnetec.scimu.model.Course;
import com.talnetec.scimu.ui.BaseHeaderActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 随机点名：输入人数，由服务器从课程的学生中抽取，抽到的学生如自动点名的结果一样处理
 */
public class ChooseRandomCtrCountActivity extends BaseHeaderActivity {

    private Course course;
    private EditText edtCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_random_ctr_count);
        setHeaderCenterTextRes(R.string.random_ctr);
        course = (Course) getIntent().getSerializableExtra("course");
        edtCount = (EditText) findViewById(R.id.edt_count);
        findViewById(R.id.btn_start).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_start) {
            String count = edtCount.getText().toString();
            // Only emptiness is checked here. Any other text is parsed as a decimal int, for
            // example "12" asks for 12 students.
            if (count.isEmpty()) {
                App.Logger.t(this, R.string.please_input_ctr_count);
            } else {
                randomCtr(Integer.parseInt(count));
            }
        }
    }

    private void randomCtr(final int count) {
        new BizDataAsyncTask<List<BaseModel>>(getSimpleLoadingView()) {
            @Override
            protected List<BaseModel> doExecute() throws ZYException, BizFailure {
                return CtrBiz.randomCtr(course.getId(), count);
            }

            @Override
            protected void onExecuteSucceeded(List<BaseModel> result) {
                Intent i = new Intent(ChooseRandomCtrCountActivity.this, AutoCtrProcessActivity.class);
                // The cast makes the list Serializable for putExtra and holds only if
                // CtrBiz.randomCtr returns an ArrayList; otherwise it throws ClassCastException.
                // The key "unattened_students" must stay spelled exactly as AutoCtrProcessActivity
                // reads it.
                i.putExtra("unattened_students", (ArrayList<BaseModel>) result);
                i.putExtra("course", course);
                startActivity(i);
                // Finishing after startActivity removes the count screen from the back stack, so
                // going back from the marking screen skips it.
                finish();
            }
        }.execute();
    }
}
