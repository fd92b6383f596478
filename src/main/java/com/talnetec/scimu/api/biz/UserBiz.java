/*
 * Wraps the User module of the server. Each static method posts one action with key/value pairs
 * and then does one of three things with the reply: maps it onto a model with Gson, returns it as
 * a string or array, or ignores it for write-only actions. Most calls read the token from App,
 * while info, newMessageCount and pushedMessages take it as a parameter instead. Failures surface
 * as ZYException or BizFailure from post, or ZYException from upload.
 */
package com.talnetec.scimu.api.biz;

import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;


import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.talnetec.scimu.App;
import com.talnetec.scimu.model.NewMessageCount;
import com.talnetec.scimu.model.Struct;
import com.talnetec.scimu.model.StructNode;
import com.talnetec.scimu.model.User;
import com.talnetec.scimu.model.UserDetail;

import java.io.File;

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
        // getAsJsonArray expects the reply to be a JSON array. Any other shape makes Gson throw
        // instead of returning an empty result.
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
                "headTeacherName", user.getHeadTeacherName(),
                "mood", user.getMood());
    }

    /**
     * 当前用户的详细信息（含动态、关注、粉丝、收藏数）
     */
    public static UserDetail detail() throws ZYException, BizFailure {
        // Reads the id of App's current user and delegates to detail(int), so this overload relies
        // on a current user being set.
        return detail(App.getCurrentUser().getId());
    }

    /**
     * 指定用户的详细信息
     */
    public static UserDetail detail(int userId) throws ZYException, BizFailure {
        return new GsonBuilder().create().fromJson(post(MODULE_NAME, "detail", App.getToken(), "userId", userId),
                UserDetail.class);
    }

    /**
     * 上传新头像
     *
     * @return 新头像的地址
     */
    public static String updateFace(File file) throws ZYException {
        // Unlike the other calls, this one goes through upload, sending the file under the form
        // field face. It declares only ZYException.
        return upload(MODULE_NAME, "updateFace", App.getToken(), "face", file).getAsString();
    }

    /**
     * 通讯录中的节点：按查找类型 findType 与所在节点 struct（可为空）取下级节点与其中的用户
     */
    public static StructNode getStructNode(String findType, Struct struct) throws ZYException, BizFailure {
        // When struct is null, structId is sent as null and followAndGroup as false. Otherwise
        // both values come from the struct.
        return new GsonBuilder().create().fromJson(post(MODULE_NAME, "structNode", App.getToken(),
                "findType", findType,
                "structId", struct == null ? null : struct.getId(),
                "followAndGroup", struct != null && struct.isFollowAndGroup()), StructNode.class);
    }

    /**
     * 按姓名或账号搜索用户，结果为只有用户的节点
     */
    public static StructNode searchUser(String key) throws ZYException, BizFailure {
        return new GsonBuilder().create().fromJson(post(MODULE_NAME, "search", App.getToken(), "key", key),
                StructNode.class);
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
