/*
 * Event object whose only state is the account, read through getAccount.
 */
package com.talnetec.scimu.event;

/**
 * 修改密码之后，带回账号以便重新登录
 */
public class OnPostModifyPasswordEvent {

    private String account;

    public String getAccount() {
        return account;
    }
}
