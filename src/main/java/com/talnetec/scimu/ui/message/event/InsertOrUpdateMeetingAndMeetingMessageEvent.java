/*
 * Carries a changed Meeting and an ExtraAction, both fixed at construction, so this one event type
 * can report an insert, an update or DELETE_MEETING.
 */
package com.talnetec.scimu.ui.message.event;

import com.talnetec.scimu.model.Meeting;

/**
 * 会议（及其最新消息）有了变化
 */
public class InsertOrUpdateMeetingAndMeetingMessageEvent {

    private Meeting meeting;
    private ExtraAction extraAction;

    public InsertOrUpdateMeetingAndMeetingMessageEvent(Meeting meeting, ExtraAction extraAction) {
        this.meeting = meeting;
        this.extraAction = extraAction;
    }

    public Meeting getMeeting() {
        return meeting;
    }

    public ExtraAction getExtraAction() {
        return extraAction;
    }
}
