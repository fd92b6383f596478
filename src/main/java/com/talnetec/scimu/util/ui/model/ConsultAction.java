package com.talnetec.scimu.util.ui.model;

/**
 * 网页 JS 接口 consultOnline(json) 的参数。
 * openType：1 应用内咨询（consultType 为 message 时私信 id/name 的用户，为 one_step_relation 时进入该一步关系），0 打开 webUrl
 */
public class ConsultAction {

    private int openType;
    private String consultType;
    private String id;
    private String name;
    private String webUrl;

    public int getOpenType() {
        return openType;
    }

    public String getConsultType() {
        return consultType;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getWebUrl() {
        return webUrl;
    }
}
