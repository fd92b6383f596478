package com.talnetec.scimu.jobs.event;

/**
 * 轮询取得了新的未读数（见 PollHelper.getNewMessageCount）
 */
public class UpdateNewMessageCountEvent {
}
