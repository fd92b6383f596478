/*
 * A private-letter conversation keyed by its integer id and saved through PLMsgGroupDao; members,
 * organization and type are set but never read back in this class.
 */
package com.talnetec.scimu.model;

import com.talnetec.scimu.local.data.BaseMessageGroupDao;
import com.talnetec.scimu.local.data.PLMsgGroupDao;

import java.util.ArrayList;

/**
 * 私信会话。type：1 单人，2 多人，3 官方
 */
public class PLMessage extends MessageGroup {

    private static final long serialVersionUID = 1L;

    private int id;
    private int groupCacheId;
    private ArrayList<User> memberList;
    private int orgId;
    private String orgName;
    private int type;

    /**
     * Only id is required; the other fields stay 0 or null until their setters run.
     */
    public PLMessage(int id) {
        this.id = id;
    }

    @Override
    public String getGroupId() {
        // Id 5 becomes "5", the same string a Serving with id 5 produces, but equals still tells
        // them apart by class.
        return String.valueOf(id);
    }

    @Override
    protected BaseMessageGroupDao<?> getDao() {
        return PLMsgGroupDao.getInstance();
    }

    public void setGroupCacheId(int groupCacheId) {
        this.groupCacheId = groupCacheId;
    }

    public void setMemberList(ArrayList<User> memberList) {
        this.memberList = memberList;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setType(int type) {
        this.type = type;
    }
}
