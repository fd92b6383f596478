/*
 * Carries a PLMessage whose conversation or latest letter changed, plus an ExtraAction such as
 * EXIT_PL_GROUP; both are fixed at construction and only read afterwards.
 */
package com.talnetec.scimu.ui.message.event;

import com.talnetec.scimu.model.PLMessage;

/**
 * 私信会话（及其最新私信）有了变化
 */
public class InsertOrUpdatePlMsgGroupAndPlMsgEvent {

    private PLMessage plMessage;
    private ExtraAction extraAction;

    public InsertOrUpdatePlMsgGroupAndPlMsgEvent(PLMessage plMessage, ExtraAction extraAction) {
        this.plMessage = plMessage;
        this.extraAction = extraAction;
    }

    public PLMessage getPlMessage() {
        return plMessage;
    }

    public ExtraAction getExtraAction() {
        return extraAction;
    }
}
