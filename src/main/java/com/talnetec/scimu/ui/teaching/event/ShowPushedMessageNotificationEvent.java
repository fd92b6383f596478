/*
 * Event carrying what is needed to show one pushed-message notification. It holds the notification
 * kind, the message as an untyped Object that a receiver has to cast before use, and two flags:
 * one for the status-bar tip and one for the ring. All four values are set in the constructor and
 * only read back afterwards.
 */
package com.talnetec.scimu.ui.teaching.event;

import com.talnetec.scimu.im.manager.MessageNotificationManager;

/**
 * 为推送来的消息显示通知
 */
public class ShowPushedMessageNotificationEvent {

    private MessageNotificationManager.NotificationType notificationType;
    private Object msgObject;
    private boolean tipOnBarEnable;
    private boolean ringEnable;

    public ShowPushedMessageNotificationEvent(MessageNotificationManager.NotificationType notificationType,
                                              Object msgObject, boolean tipOnBarEnable, boolean ringEnable) {
        this.notificationType = notificationType;
        this.msgObject = msgObject;
        this.tipOnBarEnable = tipOnBarEnable;
        this.ringEnable = ringEnable;
    }

    public MessageNotificationManager.NotificationType getNotificationType() {
        return notificationType;
    }

    public Object getMsgObject() {
        return msgObject;
    }

    public boolean isTipOnBarEnable() {
        return tipOnBarEnable;
    }

    public boolean isRingEnable() {
        return ringEnable;
    }
}
