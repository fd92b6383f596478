/*
 * A news channel record in which only the added flag can change, through setHasAdded. toJsonString
 * writes id, name and flag with a default Gson, so the change is kept in the JSON.
 */
package com.talnetec.scimu.ui.newsfeed.model;

import com.google.gson.Gson;
import com.talnetec.scimu.model.BaseModel;

/**
 * 新闻频道；hasAdded 为用户是否已添加（首页只显示已添加的频道）
 */
public class NewsfeedChannel extends BaseModel {

    private int id;
    private String name;
    private boolean hasAdded;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean hasAdded() {
        return hasAdded;
    }

    public void setHasAdded(boolean hasAdded) {
        this.hasAdded = hasAdded;
    }

    public String toJsonString() {
        return new Gson().toJson(this);
    }
}
