/*
 * Classroom message, adding nothing to ServingMessage.
 */
package com.talnetec.scimu.model;

/**
 * 课堂中的一条消息
 */
public class ClassroomMessage extends ServingMessage {

    private static final long serialVersionUID = 1L;
}
