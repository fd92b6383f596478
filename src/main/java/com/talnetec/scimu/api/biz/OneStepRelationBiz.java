/*
 * Reads the current user's one-step relations and the paged members of one of them from the
 * OneStepRelation module.
 */
package com.talnetec.scimu.api.biz;

import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.talnetec.scimu.App;
import com.talnetec.scimu.model.OneStepRelation;
import com.talnetec.scimu.model.User;

import java.util.List;

/**
 * 一键关联
 */
public class OneStepRelationBiz extends BaseBiz {

    /**
     * Module segment used in the url of both calls.
     */
    private static final String MODULE_NAME = "OneStepRelation";

    /**
     * 当前用户所在的一键关联
     */
    public static List<OneStepRelation> getRelationList() throws ZYException, BizFailure {
        // Sends nothing but the token; the reply is parsed as a list.
        return new GsonBuilder().create().fromJson(post(MODULE_NAME, "list", App.getToken()),
                new TypeToken<List<OneStepRelation>>() {}.getType());
    }

    /**
     * 一键关联的成员，第 page 页（从1起），每页 pageSize 人
     */
    public static List<User> getOneStepRelationMembers(String relationId, String relationName, int pageSize, int page)
            throws ZYException, BizFailure {
        // Both the relation's id and its name are sent; page 1 with pageSize 20 asks for the first
        // 20 members.
        return new GsonBuilder().create().fromJson(post(MODULE_NAME, "members", App.getToken(),
                "relationId", relationId, "relationName", relationName, "pageSize", pageSize, "page", page),
                new TypeToken<List<User>>() {}.getType());
    }
}
