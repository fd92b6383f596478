/*
 * Event carrying the kind and id of a notification to clear. Both values are set in the
 * constructor, have no setters and are only read back, so the receiver gets exactly what the
 * poster passed.
 */
package com.talnetec.scimu.ui.teaching.event;

import com.talnetec.scimu.im.manager.MessageNotificationManager;

/**
 * 清除某一类消息的通知
 */
public class ClearNotificationEvent {

    private MessageNotificationManager.NotificationType notificationType;
    private int notificationId;

    public ClearNotificationEvent(MessageNotificationManager.NotificationType notificationType, int notificationId) {
        this.notificationType = notificationType;
        this.notificationId = notificationId;
    }

    public MessageNotificationManager.NotificationType getNotificationType() {
        return notificationType;
    }

    public int getNotificationId() {
        return notificationId;
    }
}
