package com.talnetec.scimu.ui.message.event;

/**
 * 当前用户的信息已修改
 */
public class OnCurrentUserModifiedEvent {
}
