/*
 * Pairs an access token with its user, both fixed at construction and exposed through getters.
 */
package com.talnetec.scimu.model;

/**
 * 登录授权信息：令牌与用户
 */
public class Auth extends BaseModel {

    private static final long serialVersionUID = 1L;

    private String accessToken;
    private User user;

    public Auth(String accessToken, User user) {
        this.accessToken = accessToken;
        this.user = user;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public User getUser() {
        return user;
    }
}
