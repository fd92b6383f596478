/*
 * Carries one NoticeCenterMessage received by the notice center; it is set at construction and
 * only read afterwards.
 */
package com.talnetec.scimu.ui.message.event;

import com.talnetec.scimu.model.NoticeCenterMessage;

/**
 * 通知中心收到一条消息
 */
public class InsertOrUpdateNoticeCenterMessageEvent {

    private NoticeCenterMessage ncm;

    public InsertOrUpdateNoticeCenterMessageEvent(NoticeCenterMessage ncm) {
        this.ncm = ncm;
    }

    public NoticeCenterMessage getNcm() {
        return ncm;
    }
}
