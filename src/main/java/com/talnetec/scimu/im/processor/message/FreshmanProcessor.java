/*
 * Claims the freshman_node_status push type and maps the whole JSON body onto
 * PushedFreshmanNodeInfo with Gson. The result is posted, wrapped in an
 * OnUpdateFreshmanNodeStatusEvent, on the default EventBus. The tip and ring flags are not read,
 * so no notification is shown for this type here.
 */
package com.talnetec.scimu.im.processor.message;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.talnetec.scimu.im.event.OnUpdateFreshmanNodeStatusEvent;
import com.talnetec.scimu.im.processor.MessageProcessor;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新生流程节点状态的推送（如老师已确认发放、学生已确认领取），转为 OnUpdateFreshmanNodeStatusEvent 交给打开的新生界面
 */
public class FreshmanProcessor extends MessageProcessor {

    private static final String TYPE_MSG = "freshman_node_status";

    public FreshmanProcessor(Context context) {
        super(context);
    }

    @Override
    protected void initNeedProcessMessageTypeList() {
        needProcessMessageTypeList.add(TYPE_MSG);
    }

    @Override
    public void processPushedMessage(String type, JSONObject jo, boolean tipOnBarEnable, boolean ringEnable)
            throws JSONException {
        // Gson reads the JSONObject through its text form. Fields missing from the JSON keep their
        // defaults, so an absent nodeStatus reads as 0.
        PushedFreshmanNodeInfo info = new GsonBuilder().create().fromJson(jo.toString(), PushedFreshmanNodeInfo.class);
        EventBus.getDefault().post(new OnUpdateFreshmanNodeStatusEvent(info));
    }

    /**
     * 节点的新状态（0 未完成，1 已完成，2 一方已确认）及提示
     */
    public static class PushedFreshmanNodeInfo {
        private int nodeStatus;
        private String message;

        public int getNodeStatus() {
            return nodeStatus;
        }

        public String getMessage() {
            return message;
        }
    }
}
