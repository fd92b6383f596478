/*
 * Wraps the raw JSON string that the server returned for an uploaded attachment, unparsed, as a
 * BaseModel.
 */
package com.talnetec.scimu.ui.model;

import com.talnetec.scimu.model.BaseModel;

/**
 * 已上传的附件：服务器返回的 json（图片时 picurl 为其地址）
 */
public class AddedAttachment extends BaseModel {

    private String jsonString;

    public AddedAttachment(String jsonString) {
        this.jsonString = jsonString;
    }

    public String getJsonString() {
        return jsonString;
    }
}
