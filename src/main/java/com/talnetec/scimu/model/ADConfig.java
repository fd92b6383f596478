/*
 * Startup advertisement settings: an id and an image URL, read through getters only.
 */
package com.talnetec.scimu.model;

/**
 * 启动广告配置
 */
public class ADConfig extends BaseModel {

    private static final long serialVersionUID = 1L;

    private int id;
    private String imgUrl;

    public int getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
