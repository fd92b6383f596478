/*
 * Carries a Serving account whose details or latest message changed, plus a flag that marks a
 * settings-only change; both are exposed through getters only.
 */
package com.talnetec.scimu.ui.message.event;

import com.talnetec.scimu.model.Serving;

/**
 * 服务号（及其最新消息）有了变化；servingParamsHasChanged 为 true 时只是服务号的设置改了
 */
public class InsertOrUpdateServingAndServingMessageEvent {

    private Serving serving;
    private boolean servingParamsHasChanged;

    public Serving getServing() {
        return serving;
    }

    public boolean isServingParamsHasChanged() {
        return servingParamsHasChanged;
    }
}
