/*
 * Covers sign-up against the TrustApp module without a token. First a verification code is
 * requested for the account code and password. Then register sends the same code and password
 * together with the user name and the code the user entered.
 */
package com.talnetec.scimu.api.biz;

import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.talnetec.scimu.model.User;

/**
 * 注册
 */
public class TrustAppBiz extends BaseBiz {

    private static final String MODULE_NAME = "TrustApp";

    /**
     * 为账号申请手机验证码
     *
     * @return 服务器返回的验证码
     */
    public static String sendMobileVerify(User user) throws ZYException, BizFailure {
        return post(MODULE_NAME, "sendMobileVerify", null,
                "code", user.getCode(), "password", user.getPassword()).getAsString();
    }

    /**
     * 以验证码注册新用户
     */
    public static void register(User user, String verificationCode) throws ZYException, BizFailure {
        post(MODULE_NAME, "register", null, "code", user.getCode(), "password", user.getPassword(),
                "userName", user.getUserName(), "verificationCode", verificationCode);
    }
}
