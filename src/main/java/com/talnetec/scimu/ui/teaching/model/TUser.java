/*
 * A read-only pair of account code and name; with no setters, both are filled reflectively.
 */
package com.talnetec.scimu.ui.teaching.model;

import com.talnetec.scimu.model.BaseModel;

/**
 * 教学中的一名用户（教师或学生）：账号与姓名
 */
public class TUser extends BaseModel {

    private static final long serialVersionUID = 1L;

    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
