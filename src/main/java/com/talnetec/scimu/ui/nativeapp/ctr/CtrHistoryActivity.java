/*
 * Lists a course's roll-call history and opens a detail screen for a tapped record. onCreate makes
 * a ListView the whole content, then loads the history for the id of the course in the course
 * extra. On success each record becomes one line made of its time, two spaces and the roll-call
 * kind. A click listener then sends the matching record to CtrHistoryDetailActivity under
 * ctr_history.
 */
package com.talnetec.scimu.ui.nativeapp.ctr;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.talnetec.scimu.R;
import com.talnetec.scimu.api.biz.CtrBiz;
import com.talnetec.scimu.api.biz.task.BizDataAsyncTask;
import com.talnetec.scimu.model.Course;
import com.talnetec.scimu.model.CtrHistory;
import com.talnetec.scimu.ui.BaseHeaderActivity;

import java.util.List;

/**
 * 课程的点名记录（时间、方式），点击一条查看各学生的状态
 */
public class CtrHistoryActivity extends BaseHeaderActivity {

    private ListView lvHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in code and set as the entire content view, so no layout file or header list view
        // is involved.
        lvHistory = new ListView(this);
        setContentView(lvHistory);
        setHeaderCenterTextRes(R.string.ctr_history);
        getHistoryList(((Course) getIntent().getSerializableExtra("course")).getId());
    }

    private void getHistoryList(final int courseId) {
        new BizDataAsyncTask<List<CtrHistory>>(getSimpleLoadingView()) {
            @Override
            protected List<CtrHistory> doExecute() throws ZYException, BizFailure {
                return CtrBiz.getCtrHistoryList(courseId);
            }

            @Override
            protected void onExecuteSucceeded(final List<CtrHistory> result) {
                String[] items = new String[result.size()];
                for (int i = 0; i < items.length; i++) {
                    // Any type other than CTR_TYPE_RANDOM gets the automatic label. For example, a
                    // random record at time T reads "T  " followed by the random-call text.
                    items[i] = result.get(i).getCtrTime() + "  " + getString(
                            result.get(i).getCtrType() == CtrHistory.CTR_TYPE_RANDOM ? R.string.random_ctr : R.string.auto_ctr);
                }
                lvHistory.setAdapter(new ArrayAdapter<String>(CtrHistoryActivity.this, R.layout.item_ctr_history, items));
                lvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent i = new Intent(CtrHistoryActivity.this, CtrHistoryDetailActivity.class);
                        // position indexes result directly. items was built from result in the
                        // same order and the list has no header rows, so the two stay aligned.
                        i.putExtra("ctr_history", result.get(position));
                        startActivity(i);
                    }
                });
            }
        }.execute();
    }
}
