/*
 * Holds the unread data returned by polling: the newest post author's avatar, per-organization new
 * post counts, and the notice center's title and logo.
 */
package com.talnetec.scimu.model;

import java.util.Map;

/**
 * 轮询得到的未读信息
 */
public class NewMessageCount extends BaseModel {

    private static final long serialVersionUID = 1L;

    private String lastWeiboAvatar;             // 最新一条动态发布者的头像
    private Map<String, Integer> weiboCounts;   // 组织id -> 新动态数
    private String noticeCenterTitle;
    private String noticeCenterLogo;

    public String getLastWeiboAvatar() {
        return lastWeiboAvatar;
    }

    public int getWeiboCountByOrgId(int orgId) {
        // Keys are strings, so org 12 is looked up as "12"; a missing map or a missing key gives
        // 0.
        Integer count = weiboCounts == null ? null : weiboCounts.get(String.valueOf(orgId));
        return count == null ? 0 : count;
    }

    public String getNoticeCenterTitle() {
        return noticeCenterTitle;
    }

    public String getNoticeCenterLogo() {
        return noticeCenterLogo;
    }
}
