/*
 * Holds a courseware file in a live room and derives a cache file name that is unique per id.
 */
package com.talnetec.scimu.ui.home.app.live.model;

import com.talnetec.scimu.model.BaseModel;

/**
 * 直播间中的课件
 */
public class LiveRoomCourseware extends BaseModel {

    private static final long serialVersionUID = 1L;

    private String id;
    private String url;
    private String name;

    public String getUrl() {
        return url;
    }

    /**
     * 本地缓存用的文件名：id 加原文件名，同名的不同课件不会互相覆盖
     */
    public String getFileNameForLocalCache() {
        // For id "12" and name "a.pdf" this gives "12_a.pdf"; a null field appears as "null".
        return id + "_" + name;
    }
}
