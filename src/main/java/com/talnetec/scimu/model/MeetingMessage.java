/*
 * Adds nothing to ServingMessage; the type alone marks meeting messages.
 */
package com.talnetec.scimu.model;

/**
 * 会议中的一条消息
 */
public class MeetingMessage extends ServingMessage {

    private static final long serialVersionUID = 1L;
}
