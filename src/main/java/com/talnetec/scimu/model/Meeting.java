/*
 * A serving kept in its own table: it keeps Serving's id and name but saves through MeetingDao
 * instead of ServingDao.
 */
package com.talnetec.scimu.model;

import com.talnetec.scimu.local.data.BaseMessageGroupDao;
import com.talnetec.scimu.local.data.MeetingDao;

/**
 * 会议，在消息列表中折叠为一组
 */
public class Meeting extends Serving {

    private static final long serialVersionUID = 1L;

    public Meeting(int id, String name) {
        super(id, name);
    }

    @Override
    protected BaseMessageGroupDao<?> getDao() {
        return MeetingDao.getInstance();
    }
}
