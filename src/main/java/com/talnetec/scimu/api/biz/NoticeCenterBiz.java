/*
 * Pages through notice-center messages from the NoticeCenter module by an anchor id, turning each
 * array element into a NoticeCenterMessage through org.json.
 */
package com.talnetec.scimu.api.biz;

import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.google.gson.JsonElement;
import com.talnetec.scimu.App;
import com.talnetec.scimu.model.BaseModel;
import com.talnetec.scimu.model.NoticeCenterMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知中心
 */
public class NoticeCenterBiz extends BaseBiz {

    private static final String MODULE_NAME = "NoticeCenter";

    /**
     * 通知中心的消息（NoticeCenterMessage），一次至多20条：anchorId 为0时取最新的，否则取 id 小于它的
     */
    public static List<BaseModel> retrieveNoticeCenterMessages(long anchorId) throws ZYException, BizFailure {
        // An empty reply array gives an empty list, not null.
        List<BaseModel> messages = new ArrayList<BaseModel>();
        try {
            // The reply must be a JSON array, otherwise getAsJsonArray throws.
            for (JsonElement message : post(MODULE_NAME, "messages", App.getToken(), "anchorId", anchorId).getAsJsonArray()) {
                // Each Gson element is turned back into text and parsed again with org.json,
                // because NoticeCenterMessage is built from a JSONObject.
                messages.add(new NoticeCenterMessage(new JSONObject(message.toString())));
            }
        } catch (JSONException e) {
            // A parse failure stops the whole page; messages already read are dropped.
            throw new ZYException(e);
        }
        return messages;
    }
}
