/*
 * Classroom group, a kind of Serving stored in its own table.
 */
package com.talnetec.scimu.model;

import com.talnetec.scimu.local.data.BaseMessageGroupDao;
import com.talnetec.scimu.local.data.ClassroomDao;

/**
 * 课堂，在消息列表中折叠为一组
 */
public class Classroom extends Serving {

    private static final long serialVersionUID = 1L;

    public Classroom(int id, String name) {
        super(id, name);
    }

    @Override
    protected BaseMessageGroupDao<?> getDao() {
        return ClassroomDao.getInstance();
    }
}
