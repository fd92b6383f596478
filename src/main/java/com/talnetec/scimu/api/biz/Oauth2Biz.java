/*
 * Logs in by exchanging a user's code and password for a Token from the Oauth2 module.
 */
package com.talnetec.scimu.api.biz;

import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.google.gson.GsonBuilder;
import com.talnetec.scimu.model.Token;
import com.talnetec.scimu.model.User;

/**
 * 授权
 */
public class Oauth2Biz extends BaseBiz {

    private static final String MODULE_NAME = "Oauth2";

    /**
     * 用账号与密码换取访问令牌
     */
    public static Token accessToken(User user) throws ZYException, BizFailure {
        // The token header is null because no one is logged in yet; only the code and password are
        // sent.
        return new GsonBuilder().create().fromJson(post(MODULE_NAME, "accessToken", null,
                "code", user.getCode(), "password", user.getPassword()), Token.class);
    }
}
