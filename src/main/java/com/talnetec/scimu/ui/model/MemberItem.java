/*
 * Wraps an Employee as one selectable member entry. Its equality and hash depend only on the
 * user's id, so two items for the same user match in lists and hash sets.
 */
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

    /**
     * 同一用户（按id）即同一项
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof MemberItem && ((MemberItem) o).employee.getUser().getId() == employee.getUser().getId();
    }

    @Override
    public int hashCode() {
        // Returns the id itself, so id 42 hashes to 42, which keeps the hash consistent with
        // equals.
        return employee.getUser().getId();
    }
}
