/*
 * Pairs the raw JSON text, fixed at construction, with a parsed object. The parsed object stays
 * null until setData is called, and a reader has to cast getData's result to the class chosen for
 * the message type.
 */
package com.talnetec.scimu.ui.teaching.model.typedata;

import com.talnetec.scimu.model.BaseModel;

/**
 * 推送消息的内容：原始 json，以及 TCourseMessage.processTypeData() 按消息类别由它解析出的对象
 */
public class TCourseMessageTypeData extends BaseModel {

    private static final long serialVersionUID = 1L;

    private String jsonString;
    private Object data;

    public TCourseMessageTypeData(String jsonString) {
        this.jsonString = jsonString;
    }

    public String getJsonString() {
        return jsonString;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
