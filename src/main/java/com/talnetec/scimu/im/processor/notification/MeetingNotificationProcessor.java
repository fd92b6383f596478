/*
 * Alerts the user about a meeting event, passed as a map that holds a "type" string and a Meeting
 * under "data". If that meeting's screen is open in the foreground, it plays the sound when the
 * screen is off and vibrates otherwise. If status-bar tips are off, it only rings. Otherwise it
 * posts a status-bar notification that opens MainActivity. An "invited_meeting" event gets its own
 * notification id and an invitation text with the meeting name. Every other type shares one id and
 * a running count.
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
import com.talnetec.scimu.im.manager.DeviceStatusManager;
import com.talnetec.scimu.im.manager.IMRelatedActivityStatusManager;
import com.talnetec.scimu.im.manager.MessageNotificationManager;
import com.talnetec.scimu.im.model.IMRelatedActivityStatus;
import com.talnetec.scimu.im.processor.MessageNotificationProcessor;
import com.talnetec.scimu.model.Meeting;
import com.talnetec.scimu.ui.ExtraConfig;
import com.talnetec.scimu.ui.MainActivity;

import java.util.Map;

public class MeetingNotificationProcessor extends MessageNotificationProcessor {

	/**
	 * Two public ids keep invitation notifications apart from ordinary meeting notifications, so
	 * one never replaces the other.
	 */
	public static final int NOTIFICATION_ID = 99999987;
	public static final int SUBSCRIBE_NOTIFICATION_ID = 99999986;

	/**
	 * Counts ordinary meeting notifications since the last clear; invitation notifications leave
	 * it unchanged.
	 */
	private int msgNum = 0;

	public MeetingNotificationProcessor(NotificationManager notificationManager) {
		super(notificationManager);
	}


	@Override
	public void showNotification(Context context, Object msgObject, boolean tipOnBarEnable, boolean ringEnable) {
		IMRelatedActivityStatus activityStatus = IMRelatedActivityStatusManager.getInstance().getMeetingStatus();

		DeviceStatusManager deviceStatusManager = DeviceStatusManager.getInstance(context);
		// Only null is screened out. Otherwise the object must be a map with a non-null "type"
		// string and a Meeting under "data", or the cast, equals or getId call throws.
		if (msgObject != null) {
			@SuppressWarnings("unchecked")
			Map<String, Object> data = (Map<String, Object>) msgObject;
			String type = (String) data.get("type");
			Meeting meeting = (Meeting) data.get("data");
			boolean willNotifyInvited = type.equals("invited_meeting");
			int meetingId = meeting.getId();
			// The open screen keeps its group id as a string, so the meeting id is converted
			// before comparing.
			if (activityStatus.isOpen()
					&& activityStatus.getCurGroupId().equals(String.valueOf(meetingId))
					&& activityStatus.isInForeground()) {
				if (deviceStatusManager.isScreenOff()) {
					MessageNotificationManager.getInstance().playNotificationVoice();
				} else {
					MessageNotificationManager.getInstance().vibrate();
				}
			} else if (!tipOnBarEnable) {
				if (ringEnable) {
					MessageNotificationManager.getInstance().playNotificationVoice();
				}
			} else {
				NotificationCompat.Builder builder = new NotificationCompat.Builder(App.getAppContext());
				Intent notificationIntent = new Intent(context, MainActivity.class);

				notificationIntent
						.setAction(ExtraConfig.BaseReceiverAction.ACTION_COME_FROM_MESSAGE_NOTIFICATION);

				PendingIntent contentItent = PendingIntent.getActivity(context,
						0,
						notificationIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);

				// The ternary also decides whether msgNum grows: only the non-invitation branch
				// calls genMsgNotificationContent.
				builder.setTicker(context.getString(R.string.app_name))
						.setContentTitle(context.getString(R.string.app_name))
						.setContentText(willNotifyInvited ? genInvitedNotificationContent(context, meeting)
								: genMsgNotificationContent(context))
						.setWhen(System.currentTimeMillis())
						.setSmallIcon(R.drawable.ic_notify)
						.setContentIntent(contentItent);

				Notification notification = builder.build();
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				// A second invitation overwrites the first invitation's entry but leaves the
				// counted meeting entry in place, and the reverse holds too.
				notificationManager.notify(willNotifyInvited ? SUBSCRIBE_NOTIFICATION_ID : NOTIFICATION_ID,
						notification);
				if (ringEnable) {
					MessageNotificationManager.getInstance().playNotificationVoice();
				}
			}
		}
	}

	@Override
	public void clearNotificaton(int notificationId) {
		// Only the counted meeting entry is cancelled and its count reset; an entry posted under
		// SUBSCRIBE_NOTIFICATION_ID stays in the status bar.
		notificationManager.cancel(NOTIFICATION_ID);
		msgNum = 0;
	}

	private String genMsgNotificationContent(Context context) {
		msgNum += 1;
		return msgNum + context.getString(R.string.notification_info_meeting_msg);
	}

	private String genInvitedNotificationContent(Context context, Meeting meeting) {
		// Builds a fixed Chinese prefix followed by the meeting name; no counter is involved.
		return "您被邀请参加 " + meeting.getName();
	}

}
