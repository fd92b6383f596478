package com.talnetec.scimu.event;

/**
 * 用户退出登录
 */
public class OnPostLogoutEvent {
}
