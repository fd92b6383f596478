/*
 * Holds a live broadcast's title and the address the stream is pushed to.
 */
package com.talnetec.scimu.ui.home.app.model;

import com.talnetec.scimu.model.BaseModel;

/**
 * 直播信息，由网页 JS 接口 recordLiveVideo(json) 给出
 */
public class LiveVideoInfo extends BaseModel {

    private static final long serialVersionUID = 1L;

    private String title;
    private String pushUrl;     // 推流地址
}
