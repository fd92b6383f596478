package com.talnetec.scimu.model;

import java.util.ArrayList;

/**
 * 私信会话。type：1 单人，2 多人，3 官方
 */
public class PLMessage extends BaseModel {

    private static final long serialVersionUID = 1L;

    private int id;
    private int groupCacheId;
    private ArrayList<User> memberList;
    private int orgId;
    private String orgName;
    private int type;

    public PLMessage(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public int getGroupCacheId() {
        return groupCacheId;
    }

    public void setGroupCacheId(int groupCacheId) {
        this.groupCacheId = groupCacheId;
    }

    public ArrayList<User> getMemberList() {
        return memberList;
    }

    public void setMemberList(ArrayList<User> memberList) {
        this.memberList = memberList;
    }

    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
