/*
 * A subscribed service account identified by an integer id, shown by name and saved through
 * ServingDao unless a subclass swaps the DAO.
 */
package com.talnetec.scimu.model;

import com.talnetec.scimu.local.data.BaseMessageGroupDao;
import com.talnetec.scimu.local.data.ServingDao;

/**
 * 订阅的服务号；会议、课堂也是服务号
 */
public class Serving extends MessageGroup {

    private static final long serialVersionUID = 1L;

    private int id;
    /**
     * Starts as true and has no setter in this class.
     */
    private boolean subscribed = true;

    public Serving(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    @Override
    public String getGroupId() {
        return String.valueOf(id);
    }

    @Override
    protected BaseMessageGroupDao<?> getDao() {
        return ServingDao.getInstance();
    }
}
