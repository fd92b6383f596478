/*
 * Holds, with no setter, the node info that FreshmanProcessor parses from a push and posts on the
 * default EventBus for subscribers to read.
 */
package com.talnetec.scimu.im.event;

import com.talnetec.scimu.im.processor.message.FreshmanProcessor;

/**
 * 推送来的新生流程节点状态
 */
public class OnUpdateFreshmanNodeStatusEvent {

    private FreshmanProcessor.PushedFreshmanNodeInfo nodeInfo;

    public OnUpdateFreshmanNodeStatusEvent(FreshmanProcessor.PushedFreshmanNodeInfo nodeInfo) {
        this.nodeInfo = nodeInfo;
    }

    public FreshmanProcessor.PushedFreshmanNodeInfo getNodeInfo() {
        return nodeInfo;
    }
}
