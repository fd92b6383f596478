/*
 * Alerts the user about a new personal letter. If the letter screen is open in the foreground and
 * its group id equals the letter's list id, it plays a sound when the screen is off and vibrates
 * otherwise. When status-bar tips are off, it rings only if ringing is enabled. Otherwise it posts
 * a counted status-bar notification under one fixed id that opens MainActivity. clearNotificaton
 * cancels that entry and resets the count.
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
import com.talnetec.scimu.model.PersonalLetter;
import com.talnetec.scimu.ui.ExtraConfig;
import com.talnetec.scimu.ui.MainActivity;

public class PersonalLetterNotificationProcessor extends MessageNotificationProcessor {

	/**
	 * A fixed id, so each new letter notification replaces the previous status-bar entry.
	 */
	private static final int NOTIFICATION_ID = 99999982;
	
	/**
	 * Letter notifications posted since the last clear; starts at 0 and shown as the leading
	 * number of the text.
	 */
	private int msgNum;

	public PersonalLetterNotificationProcessor(NotificationManager notificationManager) {
		super(notificationManager);
	}

	@Override
	public void showNotification(Context context, Object msgObject, boolean tipOnBarEnable, boolean ringEnable) {
		// Both managers are fetched before the type check, even when the input is then ignored.
		IMRelatedActivityStatus activityStatus = IMRelatedActivityStatusManager.getInstance()
				.getPersonalLetterStatus();

		DeviceStatusManager deviceStatusManager = DeviceStatusManager.getInstance(context);

		// Null or any object that is not a PersonalLetter produces no alert.
		if (msgObject instanceof PersonalLetter) {
			PersonalLetter msg = (PersonalLetter) msgObject;
			// The list id is converted to a string to compare with the open screen's group id; a
			// letter from another list still gets an alert.
			if (activityStatus.isOpen()
					&& activityStatus.getCurGroupId().equals(
							String.valueOf(msg.getListId()))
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

				// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes
				// its extras on each call.
				PendingIntent contentItent = PendingIntent.getActivity(context,
						0,
						notificationIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);

				builder.setTicker(context.getString(R.string.app_name))
						.setContentTitle(context.getString(R.string.app_name))
						.setContentText(genMsgNotificationContent(context))
						.setWhen(System.currentTimeMillis())
						.setSmallIcon(R.drawable.ic_notify)
						.setContentIntent(contentItent);

				Notification notification = builder.build();
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				// The same id on every call keeps a single entry whose text carries the latest
				// count.
				notificationManager.notify(NOTIFICATION_ID, notification);
				if (ringEnable) {
					MessageNotificationManager.getInstance().playNotificationVoice();
				}
			}
		}
	}

	@Override
	public void clearNotificaton(int notificationId) {
		// Cancels the fixed id and zeroes msgNum, so counting restarts at 1.
		notificationManager.cancel(NOTIFICATION_ID);
		msgNum = 0;
	}

	private String genMsgNotificationContent(Context context) {
		// Incremented before formatting, e.g. after two letters since the last clear the third
		// reads "3" followed by the plmsg string resource.
		msgNum += 1;
		return msgNum + context.getString(R.string.notification_info_plmsg);
	}

}
