/*
 * Alerts the user about a new notice-center message. Unlike the conversation processors, it
 * compares no id. If the notice-center screen is open and in the foreground, it only sounds when
 * the screen is off and vibrates otherwise. With status-bar tips off, it at most rings. Otherwise
 * it posts one replaceable notification that opens MainActivity. The msgNum counter decides
 * whether that notification shows the message itself or a count, and clearNotificaton resets it.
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
import com.talnetec.scimu.model.NoticeCenterMessage;
import com.talnetec.scimu.ui.ExtraConfig;
import com.talnetec.scimu.ui.MainActivity;

public class NoticeCenterMessagenotificationProcessor extends MessageNotificationProcessor {

	/**
	 * A fixed id, so each new notice notification replaces the previous status-bar entry.
	 */
	private static final int NOTIFICATION_ID = 99999880;
	
	/**
	 * Notifications posted since the last clear; its value picks between showing the message text
	 * and showing a count.
	 */
	private int msgNum;

	public NoticeCenterMessagenotificationProcessor(NotificationManager notificationManager) {
		super(notificationManager);
	}

	@Override
	public void showNotification(Context context, Object msgObject, boolean tipOnBarEnable, boolean ringEnable) {
		// instanceof is false for null and for every other type, so such input is ignored before
		// any status manager is consulted.
		if (msgObject instanceof NoticeCenterMessage) {
			IMRelatedActivityStatus activityStatus = IMRelatedActivityStatusManager.getInstance()
					.getNoticeCenterStatus();

			DeviceStatusManager deviceStatusManager = DeviceStatusManager.getInstance(context);

			NoticeCenterMessage ncm = (NoticeCenterMessage) msgObject;
			// Any foreground notice-center screen counts as already showing the message, whichever
			// notice it displays.
			if (activityStatus.isOpen() 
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

				// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls
				// and refreshes its extras.
				PendingIntent contentItent = PendingIntent.getActivity(context,
						0,
						notificationIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);

				builder.setTicker(context.getString(R.string.app_name))
						.setContentTitle(context.getString(R.string.app_name))
						.setContentText(genMsgNotificationContent(
								ncm.getMessage(),
								context))
						.setWhen(System.currentTimeMillis())
						.setSmallIcon(R.drawable.ic_notify)
						.setContentIntent(contentItent);

				Notification notification = builder.build();
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				// Reusing the fixed id swaps the earlier entry for one whose text reflects the new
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
		// Resetting msgNum makes the next notification show the message text again rather than a
		// count.
		notificationManager.cancel(NOTIFICATION_ID);
		msgNum = 0;
	}

	private String genMsgNotificationContent(String msgContent, Context context) {
		msgNum += 1;
		// The first notification after a clear shows the message text itself. From the second on,
		// it shows the count, e.g. msgNum 3 gives "3" followed by the notice-center string
		// resource.
		return msgNum == 1 ? msgContent : msgNum + context.getString(R.string.notification_info_ncm);
	}

}
