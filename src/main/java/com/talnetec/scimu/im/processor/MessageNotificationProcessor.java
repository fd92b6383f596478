/*
 * Base for per-type notification handlers. MessageNotificationManager builds one per type around
 * the shared NotificationManager. It calls showNotification for pushes and clearNotificaton with
 * an id when asked to clear.
 */
package com.talnetec.scimu.im.processor;

import android.app.NotificationManager;
import android.content.Context;

/**
 * 某一类消息的通知栏提醒
 */
public abstract class MessageNotificationProcessor {

    protected NotificationManager notificationManager;

    public MessageNotificationProcessor(NotificationManager notificationManager) {
        this.notificationManager = notificationManager;
    }

    public abstract void showNotification(Context context, Object msgObject, boolean tipOnBarEnable, boolean ringEnable);

    public abstract void clearNotificaton(int notificationId);
}
