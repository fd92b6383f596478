/*
 * Wraps one access token string, which can be read but not set here.
 */
package com.talnetec.scimu.model;

/**
 * 访问令牌
 */
public class Token extends BaseModel {

    private static final long serialVersionUID = 1L;

    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
