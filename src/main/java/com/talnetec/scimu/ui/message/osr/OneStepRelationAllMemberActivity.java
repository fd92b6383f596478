/*
 * Screen that shows every member of a one-step relation in a paged list. It reads the relation
 * from the "one_step_relation" extra and makes an empty member list with its adapter. It then
 * hands the relation to the list view before attaching the adapter; the list view fills the list
 * itself.
 */
package com.talnetec.scimu.ui.message.osr;

import android.os.Bundle;
import android.view.View;

import com.talnetec.scimu.R;
import com.talnetec.scimu.model.BaseModel;
import com.talnetec.scimu.model.OneStepRelation;
import com.talnetec.scimu.ui.BaseHeaderActivity;

import java.util.ArrayList;
import java.util.List;

public class OneStepRelationAllMemberActivity extends BaseHeaderActivity {

    private OneStepRelationAllMemberListView lvOneStepRelationMember;
    private OneStepRelationAllMemberAdapter adapter;
    private List<BaseModel> members;
    private OneStepRelation relation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_step_relation_all_member);
        // Data comes first because the views step uses the adapter and relation that it creates.
        initOneStepRelationAllMemberData();
        initOneStepRelationAllMemberViews();
    }


    /**
     * 初始化数据
     */
    private void initOneStepRelationAllMemberData() {
        setHeaderCenterTextRes(R.string.course_all_member);
        // getSerializableExtra gives null when the extra is absent, and the list view dereferences
        // the relation when it loads.
        relation = (OneStepRelation) getIntent().getSerializableExtra("one_step_relation");
        members = new ArrayList<>();
        adapter = new OneStepRelationAllMemberAdapter(members, this);
    }

    /**
     * 初始化视图
     */
    private void initOneStepRelationAllMemberViews() {
        lvOneStepRelationMember = (OneStepRelationAllMemberListView) findViewById(R.id.lv_one_step_relation_member);
        lvOneStepRelationMember.setRelation(relation);
        lvOneStepRelationMember.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
