/*
 * A message from a service account, with server and local ids, send state, job id and attached
 * type data. toJsonString serializes the whole object with Gson, using the field names as written.
 */
package com.talnetec.scimu.model;

import com.google.gson.Gson;

/**
 * 服务号（会议、课堂）中的一条消息。makeDate 以毫秒计；sendStatus：2 发送中，1 发送失败；cacheId 为本地发出时的负数id
 */
public class ServingMessage extends BaseModel {

    private static final long serialVersionUID = 1L;

    private int id;
    private int cacheId;
    private int servingId;
    private String servingName;
    private String content;
    private long makeDate;
    private int sendStatus;
    private long jobId;
    private TypeData typeData;

    public int getId() {
        return id;
    }

    public int getCacheId() {
        return cacheId;
    }

    public int getServingId() {
        return servingId;
    }

    /**
     * servingId and sendStatus are the only fields that can change after creation.
     */
    public void setServingId(int servingId) {
        this.servingId = servingId;
    }

    public String getServingName() {
        return servingName;
    }

    public String getContent() {
        return content;
    }

    public long getMakeDate() {
        return makeDate;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public long getJobId() {
        return jobId;
    }

    public String toJsonString() {
        // A new Gson is built on each call, and every non-static field is written, including
        // typeData and sendStatus.
        return new Gson().toJson(this);
    }
}
