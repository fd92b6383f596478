/*
 * Holds one news item. Its fields have no setters, so they are filled reflectively when the item
 * is read. The item can be written back with toJsonString, and a headline item carries its
 * carousel entries as nested Newsfeed objects.
 */
package com.talnetec.scimu.ui.newsfeed.model;

import com.google.gson.Gson;
import com.talnetec.scimu.model.BaseModel;

import java.util.List;

/**
 * 一条新闻。style：1 头条（headerlineList 中的新闻轮播），2 封面，3 单图加摘要，4 多图
 */
public class Newsfeed extends BaseModel {

    private long id;
    private int style;
    private String title;
    private String summary;
    private List<String> pics;
    private int commentCount;
    private int viewCount;
    private boolean isUp;
    private String link;
    private List<Newsfeed> headerlineList;

    public long getId() {
        return id;
    }

    public int getStyle() {
        return style;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public List<String> getPics() {
        return pics;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    /**
     * 是否置顶
     */
    public boolean IsUp() {
        return isUp;
    }

    /**
     * 有外部链接时直接打开链接，否则打开新闻详情页
     */
    public boolean hasLink() {
        // Null and the empty string both count as no link, so only a non-empty link returns true.
        return link != null && link.length() > 0;
    }

    public String getLink() {
        return link;
    }

    public List<Newsfeed> getHeaderlineList() {
        return headerlineList;
    }

    /**
     * A default Gson writes the private fields under their Java names and recurses into
     * headerlineList.
     */
    public String toJsonString() {
        return new Gson().toJson(this);
    }
}
