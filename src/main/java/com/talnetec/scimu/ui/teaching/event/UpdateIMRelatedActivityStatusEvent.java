/*
 * Wraps one IMRelatedActivityStatus for posting; it is set once in the constructor and read back
 * through getStatus.
 */
package com.talnetec.scimu.ui.teaching.event;

import com.talnetec.scimu.im.model.IMRelatedActivityStatus;

/**
 * 与消息相关的界面报告自己的状态
 */
public class UpdateIMRelatedActivityStatusEvent {

    private IMRelatedActivityStatus status;

    public UpdateIMRelatedActivityStatusEvent(IMRelatedActivityStatus status) {
        this.status = status;
    }

    public IMRelatedActivityStatus getStatus() {
        return status;
    }
}
