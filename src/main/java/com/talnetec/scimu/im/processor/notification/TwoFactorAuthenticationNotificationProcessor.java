/*
 * Shows a pushed two-factor authentication message as a status-bar notification and can play the
 * shared notification sound. Tapping the notification opens TwoFactorAuthenticationActivity with
 * the message attached. The notificationManager field, inherited from the parent processor, posts
 * and cancels it. Every such message reuses one fixed id, so a newer message replaces the one
 * still showing.
 */
package com.talnetec.scimu.im.processor.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.talnetec.scimu.App;
import com.talnetec.scimu.R;
import com.talnetec.scimu.im.manager.MessageNotificationManager;
import com.talnetec.scimu.im.processor.MessageNotificationProcessor;
import com.talnetec.scimu.model.TwoFactorAuthenticationMessage;
import com.talnetec.scimu.ui.TwoFactorAuthenticationActivity;

/**
 * 双因子认证消息的通知，点击打开确认界面
 */
public class TwoFactorAuthenticationNotificationProcessor extends MessageNotificationProcessor {

    /**
     * One id for every notification of this kind, so at most one is shown and clearNotificaton can
     * cancel it without being told the id.
     */
    private static final int NOTIFICATION_ID = 99999870;

    public TwoFactorAuthenticationNotificationProcessor(NotificationManager notificationManager) {
        super(notificationManager);
    }

    @Override
    public void showNotification(Context context, Object msgObject, boolean tipOnBarEnable, boolean ringEnable) {
        // A notification is built only for the expected message type with bar tips enabled; other
        // input still reaches the ring check below.
        if (msgObject instanceof TwoFactorAuthenticationMessage && tipOnBarEnable) {
            Intent intent = new Intent(context, TwoFactorAuthenticationActivity.class);
            // The message travels in the Intent under this key, and the opened activity must read
            // it with exactly this spelling.
            intent.putExtra("tow_factor_authentication_msg", (TwoFactorAuthenticationMessage) msgObject);
            // Built with the application context, while the strings and the pending intent use the
            // passed context.
            Notification notification = new NotificationCompat.Builder(App.getAppContext())
                    .setTicker(context.getString(R.string.app_name))
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(((TwoFactorAuthenticationMessage) msgObject).getMessage())
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(context, 0, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                    .build();
            notificationManager.notify(NOTIFICATION_ID, notification);
        }
        // Independent of the type check: any object rings when ringEnable is true.
        if (ringEnable) {
            MessageNotificationManager.getInstance().playNotificationVoice();
        }
    }

    @Override
    public void clearNotificaton(int notificationId) {
        // The argument is ignored; this processor's fixed-id notification is always the one
        // cancelled.
        notificationManager.cancel(NOTIFICATION_ID);
    }
}
