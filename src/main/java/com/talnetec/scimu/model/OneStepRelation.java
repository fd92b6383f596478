package com.talnetec.scimu.model;

/**
 * 一步关系（一个可直接发消息的群体）
 */
public class OneStepRelation extends BaseModel {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
