/*
 * Routes notification requests arriving on the default EventBus to one
 * MessageNotificationProcessor per NotificationType. The private constructor builds all processors
 * around the system NotificationManager and makes sure IMRelatedActivityStatusManager is
 * collecting screen statuses. Only then does it register itself, so events are handled only after
 * getInstance has been called. Show and clear events are both handled on the main thread, and a
 * type without a processor is ignored. Sound and vibration helpers are offered separately.
 */
package com.talnetec.scimu.im.manager;

import android.app.NotificationManager;
import android.content.Context;
import android.media.RingtoneManager;
import android.os.Vibrator;

import com.talnetec.scimu.App;
import com.talnetec.scimu.im.processor.MessageNotificationProcessor;
import com.talnetec.scimu.im.processor.notification.ClassroomNotificationProcessor;
import com.talnetec.scimu.im.processor.notification.MeetingNotificationProcessor;
import com.talnetec.scimu.im.processor.notification.NoticeCenterMessagenotificationProcessor;
import com.talnetec.scimu.im.processor.notification.OneStepRelationNotificantionProcessor;
import com.talnetec.scimu.im.processor.notification.PersonalLetterNotificationProcessor;
import com.talnetec.scimu.im.processor.notification.TwoFactorAuthenticationNotificationProcessor;
import com.talnetec.scimu.ui.teaching.event.ClearNotificationEvent;
import com.talnetec.scimu.ui.teaching.event.ShowPushedMessageNotificationEvent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.EnumMap;
import java.util.Map;

/**
 * 推送消息的通知：按消息类型交给对应的处理器显示或清除
 */
public class MessageNotificationManager {

    /**
     * Keys for the processor map, carried by show and clear events. The pushed-message job uses
     * all of them except TFAM.
     */
    public enum NotificationType {
        /** 通知中心消息 */
        NCM,
        /** 双因子认证消息 */
        TFAM,
        MEETING,
        CLASSROOM,
        /** 一键关联消息 */
        OSR,
        /** 私信 */
        PL
    }

    private static MessageNotificationManager instance;

    private Map<NotificationType, MessageNotificationProcessor> processors =
            new EnumMap<NotificationType, MessageNotificationProcessor>(NotificationType.class);

    private MessageNotificationManager() {
        NotificationManager notificationManager =
                (NotificationManager) App.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        processors.put(NotificationType.TFAM, new TwoFactorAuthenticationNotificationProcessor(notificationManager));
        processors.put(NotificationType.NCM, new NoticeCenterMessagenotificationProcessor(notificationManager));
        processors.put(NotificationType.MEETING, new MeetingNotificationProcessor(notificationManager));
        processors.put(NotificationType.CLASSROOM, new ClassroomNotificationProcessor(notificationManager));
        processors.put(NotificationType.OSR, new OneStepRelationNotificantionProcessor(notificationManager));
        processors.put(NotificationType.PL, new PersonalLetterNotificationProcessor(notificationManager));
        // 各处理器据此判断对应的界面是否打开
        IMRelatedActivityStatusManager.getInstance();
        EventBus.getDefault().register(this);
    }

    public static synchronized MessageNotificationManager getInstance() {
        if (instance == null) {
            instance = new MessageNotificationManager();
        }
        return instance;
    }

    public void playNotificationVoice() {
        // Plays the system's default notification sound once, through a Ringtone fetched on each
        // call.
        RingtoneManager.getRingtone(App.getAppContext(),
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).play();
    }

    /**
     * Vibrates for 200 milliseconds through the system Vibrator service.
     */
    public void vibrate() {
        ((Vibrator) App.getAppContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onShowPushedMessageNotificationEvent(ShowPushedMessageNotificationEvent event) {
        // The EnumMap lookup returns null for a type with no processor, and that event is then
        // skipped without notice.
        MessageNotificationProcessor processor = processors.get(event.getNotificationType());
        if (processor != null) {
            processor.showNotification(App.getAppContext(), event.getMsgObject(),
                    event.isTipOnBarEnable(), event.isRingEnable());
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onClearNotificationEvent(ClearNotificationEvent event) {
        MessageNotificationProcessor processor = processors.get(event.getNotificationType());
        if (processor != null) {
            // Clearing is delegated with the event's notification id, and the processor decides
            // what that id refers to.
            processor.clearNotificaton(event.getNotificationId());
        }
    }
}
