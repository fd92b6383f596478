/*
 * Holds the token returned by the education login together with its lifetime in minutes;
 * EducationUtil turns that lifetime into an absolute expiry time in milliseconds.
 */
package com.talnetec.scimu.ui.home.app.education.model;

/**
 * @ClassName: LoginInfo
 * @Description: 移动端模块登录信息
 * @Package: com.talnetec.scimu.ui.home.app.education.model
 */
public class LoginInfo {

    // 移动端模块token
    private String token;

    // token有效期(分钟)
    private long tokenExpireMinutes;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getTokenExpireMinutes() {
        return tokenExpireMinutes;
    }

    public void setTokenExpireMinutes(long tokenExpireMinutes) {
        this.tokenExpireMinutes = tokenExpireMinutes;
    }

}
