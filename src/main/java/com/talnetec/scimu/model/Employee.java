/*
 * Pairs a User with a department name for one organization member; only the user can be read back,
 * since the department has no getter.
 */
package com.talnetec.scimu.model;

/**
 * 组织中的一名成员：用户及其所在部门
 */
public class Employee extends BaseModel {

    private static final long serialVersionUID = 1L;

    private User user;
    private String department;

    public Employee(User user, String department) {
        this.user = user;
        this.department = department;
    }

    public User getUser() {
        return user;
    }
}
