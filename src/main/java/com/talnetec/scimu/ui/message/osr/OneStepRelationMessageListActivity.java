/*
 * Shows the first page of a one-step relation's members in a grid. onCreate reads the serialized
 * relation from the intent extra and titles the header with its name. It gives the adapter the
 * members list, the page size and the relation. A BizDataAsyncTask then fetches page 1 and adds it
 * to the list.
 */
package com.talnetec.scimu.ui.message.osr;

import android.os.Bundle;
import android.widget.GridView;

import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.talnetec.scimu.R;
import com.talnetec.scimu.api.biz.OneStepRelationBiz;
import com.talnetec.scimu.api.biz.task.BizDataAsyncTask;
import com.talnetec.scimu.model.OneStepRelation;
import com.talnetec.scimu.model.User;
import com.talnetec.scimu.ui.BaseHeaderActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 一键关联（"one_step_relation"）：成员的第一页，满一页时末尾的“更多”打开全部成员
 */
public class OneStepRelationMessageListActivity extends BaseHeaderActivity {

    /**
     * Page size used for both the fetch and the adapter, so at most 8 members are requested.
     */
    private static final int PAGE_MAX_COUNT = 8;

    private List<User> members = new ArrayList<User>();

    private OneStepRelationMemberAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_step_relation_message_list);
        // If the extra is missing, relation is null and the next line throws a
        // NullPointerException.
        final OneStepRelation relation = (OneStepRelation) getIntent().getSerializableExtra("one_step_relation");
        setHeaderCenterTextStr(relation.getName());
        adapter = new OneStepRelationMemberAdapter(this, members, PAGE_MAX_COUNT, relation);
        ((GridView) findViewById(R.id.gv_members)).setAdapter(adapter);

        new BizDataAsyncTask<List<User>>() {
            @Override
            protected List<User> doExecute() throws ZYException, BizFailure {
                return OneStepRelationBiz.getOneStepRelationMembers(relation.getId(), relation.getName(), PAGE_MAX_COUNT, 1);
            }

            @Override
            protected void onExecuteSucceeded(List<User> result) {
                // Appended rather than replaced, because the list starts empty and only this one
                // page is ever loaded.
                members.addAll(result);
                adapter.notifyDataSetChanged();
            }
        }.execute();
    }
}
