/*
 * Wraps the User returned by the detail call; the counts are held on that User.
 */
package com.talnetec.scimu.model;

/**
 * 用户的详细信息（User/detail）：用户及其动态、关注、粉丝、收藏数
 */
public class UserDetail extends BaseModel {

    private static final long serialVersionUID = 1L;

    private User user;

    public User getUser() {
        return user;
    }
}
