package com.talnetec.scimu.ui.model;

import com.talnetec.scimu.model.BaseModel;
import com.talnetec.scimu.model.Employee;

/**
 * 选择成员时的一项
 */
public class MemberItem extends BaseModel {

    private static final long serialVersionUID = 1L;

    private Employee employee;

    public MemberItem(Employee employee) {
        this.employee = employee;
    }

    public Employee getEmployee() {
        return employee;
    }
}
