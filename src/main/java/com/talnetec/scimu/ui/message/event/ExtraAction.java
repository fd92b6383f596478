/*
 * Names the removal action that an update event can carry along with its group.
 */
package com.talnetec.scimu.ui.message.event;

/**
 * 随组的事件一起的操作：退出私信群组、删除会议、删除课堂
 */
public enum ExtraAction {
    EXIT_PL_GROUP, DELETE_MEETING, DELETE_CLASSROOM
}
