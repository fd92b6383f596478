/*
 * Base for push handlers that claim message types by name. The constructor calls the subclass's
 * initNeedProcessMessageTypeList, needProcess tests a type against that list, and
 * processPushedMessage receives the type and the JSON body.
 */
package com.talnetec.scimu.im.processor;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息的处理器，处理 needProcessMessageTypeList 中列出的类型
 */
public abstract class MessageProcessor {

    protected Context context;

    protected List<String> needProcessMessageTypeList = new ArrayList<String>();

    public MessageProcessor(Context context) {
        this.context = context;
        // Called from the constructor, so fields declared in the subclass are not yet initialized
        // when it runs.
        initNeedProcessMessageTypeList();
    }

    /**
     * 在 needProcessMessageTypeList 中加入要处理的类型
     */
    protected abstract void initNeedProcessMessageTypeList();

    public boolean needProcess(String type) {
        return needProcessMessageTypeList.contains(type);
    }

    public abstract void processPushedMessage(String type, JSONObject jo, boolean tipOnBarEnable, boolean ringEnable)
            throws JSONException;
}
