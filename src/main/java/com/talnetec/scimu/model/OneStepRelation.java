/*
 * A relation you can message directly, identified by a string id set after construction and stored
 * through OneStepRelationDao.
 */
package com.talnetec.scimu.model;

import com.talnetec.scimu.local.data.BaseMessageGroupDao;
import com.talnetec.scimu.local.data.OneStepRelationDao;

/**
 * 一步关系（一个可直接发消息的群体）
 */
public class OneStepRelation extends MessageGroup {

    private static final long serialVersionUID = 1L;

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getGroupId() {
        // The id is used as it is, so it must be set before the group is hashed or compared.
        return id;
    }

    @Override
    protected BaseMessageGroupDao<?> getDao() {
        return OneStepRelationDao.getInstance();
    }

    /**
     * 服务器不知道的本地状态（最新消息、未读数）取自本地保存的同一关系
     */
    public void updateExtraParam(OneStepRelation local) {
        // Text and time are copied together, which keeps them in step.
        setLatestMessage(local.getLatestText(), local.getLatestTime());
        setNewMessageCount(local.getNewMessageCount());
    }
}
