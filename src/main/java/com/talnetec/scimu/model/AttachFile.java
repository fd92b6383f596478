/*
 * File attachment filled from a JSON object, carrying the inherited type, a file URL and a name.
 */
package com.talnetec.scimu.model;

import org.json.JSONObject;

/**
 * 文件附件
 */
public class AttachFile extends TypeData {

    private static final long serialVersionUID = 1L;

    private String fileUrl;
    private String name;

    public AttachFile(JSONObject jo) {
        // optString returns "" for a missing key, so none of these fields is null after
        // construction.
        type = jo.optString("type");
        fileUrl = jo.optString("fileUrl");
        name = jo.optString("name");
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getName() {
        return name;
    }
}
