package com.talnetec.scimu.api.biz;

import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.talnetec.scimu.App;
import com.talnetec.scimu.model.NewMessageCount;
import com.talnetec.scimu.model.User;

/**
 * 用户
 */
public class UserBiz extends BaseBiz {

    private static final String MODULE_NAME = "User";

    /**
     * 令牌对应的用户信息
     */
    public static User getUserInfo(String token) throws ZYException, BizFailure {
        return new GsonBuilder().create().fromJson(post(MODULE_NAME, "info", token), User.class);
    }

    /**
     * 未读信息（新动态数、通知中心）
     */
    public static NewMessageCount getNewMessageCount(String token) throws ZYException, BizFailure {
        return new GsonBuilder().create().fromJson(post(MODULE_NAME, "newMessageCount", token), NewMessageCount.class);
    }

    /**
     * 取回推送给当前用户、尚未取过的消息，每条为 {type, content}
     */
    public static JsonArray retrievePushedMessages(String token) throws ZYException, BizFailure {
        return post(MODULE_NAME, "pushedMessages", token).getAsJsonArray();
    }

    /**
     * 保存用户可修改的信息
     */
    public static void update(User user) throws ZYException, BizFailure {
        post(MODULE_NAME, "update", App.getToken(),
                "userName", user.getUserName(),
                "phoneNumber", user.getPhoneNumber(),
                "province", user.getProvince(),
                "city", user.getCity(),
                "instructorName", user.getInstructorName(),
                "headTeacherName", user.getHeadTeacherName());
    }

    /**
     * 确认（或拒绝）一次需要双因子认证的登录
     *
     * @param userCode 用户账号
     * @param action   所选操作
     */
    public static void twoFactorAuthenticationLoginConfirm(String userCode, String action)
            throws ZYException, BizFailure {
        post(MODULE_NAME, "twoFactorAuthenticationLoginConfirm", App.getToken(),
                "code", userCode, "action", action);
    }
}
