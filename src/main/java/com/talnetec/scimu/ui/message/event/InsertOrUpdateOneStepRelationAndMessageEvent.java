/*
 * Carries a OneStepRelation whose details or latest message changed; the relation is set at
 * construction and only read afterwards.
 */
package com.talnetec.scimu.ui.message.event;

import com.talnetec.scimu.model.OneStepRelation;

/**
 * 一键关联（及其最新消息）有了变化
 */
public class InsertOrUpdateOneStepRelationAndMessageEvent {

    private OneStepRelation relation;

    public InsertOrUpdateOneStepRelationAndMessageEvent(OneStepRelation relation) {
        this.relation = relation;
    }

    public OneStepRelation getRelation() {
        return relation;
    }
}
