package com.talnetec.scimu.ui.message.osr;

import com.talnetec.scimu.R;
import com.talnetec.scimu.ui.StandInActivity;

/**
 * 一步关系中的消息
 */
public class OneStepRelationMessageListActivity extends StandInActivity {

    @Override
    protected int getTitleRes() {
        return R.string.one_step_relation_message;
    }
}
