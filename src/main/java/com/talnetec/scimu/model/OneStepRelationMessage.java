/*
 * One message for a relation: the relation's id and name, the text and a millisecond timestamp,
 * exposed through getters only.
 */
package com.talnetec.scimu.model;

/**
 * 一键关联中的一条消息（ctime 以毫秒计）
 */
public class OneStepRelationMessage extends BaseModel {

    private static final long serialVersionUID = 1L;

    private String relationId;
    private String relationName;
    private String content;
    private long ctime;

    public String getRelationId() {
        return relationId;
    }

    public String getRelationName() {
        return relationName;
    }

    public String getContent() {
        return content;
    }

    public long getCtime() {
        return ctime;
    }
}
