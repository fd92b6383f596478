/*
 * Creates and changes organizations and wee courses in the Organization module. All four public
 * calls go through save, which sends the same fields and parses the reply as an Organization.
 */
package com.talnetec.scimu.api.biz;

import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.google.gson.GsonBuilder;
import com.talnetec.scimu.App;
import com.talnetec.scimu.model.Organization;

/**
 * 组织：社团与轻课堂
 */
public class OrganizationBiz extends BaseBiz {

    private static final String MODULE_NAME = "Organization";

    public static Organization createOrg(String name, String shortName, String remark, String logoUrl)
            throws ZYException, BizFailure {
        // Creation sends an id of 0; modify sends the existing id.
        return save("create", 0, name, shortName, remark, logoUrl);
    }

    public static Organization createWeeCourse(String name, String shortName, String remark, String logoUrl)
            throws ZYException, BizFailure {
        return save("createWeeCourse", 0, name, shortName, remark, logoUrl);
    }

    public static Organization modifyOrg(int id, String name, String shortName, String remark, String logoUrl)
            throws ZYException, BizFailure {
        return save("modify", id, name, shortName, remark, logoUrl);
    }

    public static Organization modifyWeeCourse(int id, String name, String shortName, String remark, String logoUrl)
            throws ZYException, BizFailure {
        return save("modifyWeeCourse", id, name, shortName, remark, logoUrl);
    }

    /**
     * The method name alone tells the server which of the four actions to run; all five fields are
     * always sent, including any that are null.
     */
    private static Organization save(String method, int id, String name, String shortName, String remark,
                                     String logoUrl) throws ZYException, BizFailure {
        return new GsonBuilder().create().fromJson(post(MODULE_NAME, method, App.getToken(), "id", id,
                "name", name, "shortName", shortName, "remark", remark, "logoUrl", logoUrl), Organization.class);
    }
}
