/*
 * A roll-call student whose status indexes two parallel tables of string and color resources.
 * Status starts at -1, and isMatching filters by name or number.
 */
package com.talnetec.scimu.model;

import com.talnetec.scimu.R;

/**
 * 点名中的学生
 */
public class Student extends BaseModel {

    private static final long serialVersionUID = 1L;

    /** 各状态的文字与颜色，下标即状态 */
    private static final int[] STATUS_STRINGS = {R.string.attended, R.string.unattended, R.string.come_late,
            R.string.leave_early, R.string.leave};
    private static final int[] STATUS_COLORS = {R.color.ctr_attended, R.color.ctr_unattended, R.color.ctr_come_late,
            R.color.ctr_leave_early, R.color.ctr_leave};

    private String id;      // 学号
    private String name;
    private String face;    // 头像地址
    /** -1 未处理，0 出勤，1 缺勤，2 迟到，3 早退，4 请假 */
    private int status = -1;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFace() {
        return face;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatusStringRes() {
        // Valid only for status 0 to 4; the default -1, or any value above 4, throws
        // ArrayIndexOutOfBoundsException. For example, status 2 gives come_late.
        return STATUS_STRINGS[status];
    }

    public int getStatusColorRes() {
        return STATUS_COLORS[status];
    }

    /**
     * 姓名或学号含有 key
     */
    public boolean isMatching(String key) {
        // The match is case-sensitive, and an empty key matches every student.
        return name.contains(key) || id.contains(key);
    }
}
