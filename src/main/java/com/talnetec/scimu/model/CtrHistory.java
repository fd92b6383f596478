/*
 * One roll-call record: course id, time text, course type and roll-call type.
 */
package com.talnetec.scimu.model;

/**
 * 一次点名的记录
 */
public class CtrHistory extends BaseModel {

    private static final long serialVersionUID = 1L;

    /** 随机点名 */
    public static final int CTR_TYPE_RANDOM = 2;

    private int courseId;
    private String ctrTime;
    private int courseType;
    private int ctrType;

    public int getCourseId() {
        return courseId;
    }

    public String getCtrTime() {
        return ctrTime;
    }

    public int getCourseType() {
        return courseType;
    }

    public int getCtrType() {
        return ctrType;
    }
}
