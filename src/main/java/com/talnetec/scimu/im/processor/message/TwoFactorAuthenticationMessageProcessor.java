/*
 * Handles pushed two_factor_authentication messages. The JSON is parsed into a
 * TwoFactorAuthenticationMessage, and its expire time string is read with a fixed yyyyMMddHHmmss
 * pattern. A message that has not expired first posts a notification event on the default EventBus
 * and then opens TwoFactorAuthenticationActivity with the message attached. An expired message, or
 * one whose time cannot be parsed, is dropped and nothing is shown.
 */
package com.talnetec.scimu.im.processor.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talnetec.scimu.im.manager.MessageNotificationManager;
import com.talnetec.scimu.im.processor.MessageProcessor;
import com.talnetec.scimu.model.TwoFactorAuthenticationMessage;
import com.talnetec.scimu.ui.TwoFactorAuthenticationActivity;
import com.talnetec.scimu.ui.teaching.event.ShowPushedMessageNotificationEvent;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class TwoFactorAuthenticationMessageProcessor extends MessageProcessor {

	private static final String TYPE_MSG = "two_factor_authentication";

	private Gson gson = new GsonBuilder().create();

	/**
	 * Parses in the device's default time zone, so the expire time is read as local time; one
	 * instance is kept and reused for every push.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

	public TwoFactorAuthenticationMessageProcessor(Context context) {
		super(context);
	}

	@Override
	protected void initNeedProcessMessageTypeList() {
		needProcessMessageTypeList.add(TYPE_MSG);
	}

	@Override
	public void processPushedMessage(String type, JSONObject jo, boolean tipOnBarEnable, boolean ringEnable)
			throws JSONException {
		TwoFactorAuthenticationMessage tfaMsg = gson.fromJson(jo.toString(), TwoFactorAuthenticationMessage.class);
		try {
			// If the string does not match the pattern, the ParseException skips both the
			// notification event and the activity start.
			long expireTime = sdf.parse(tfaMsg.getExpireTime()).getTime();
			// 在失效时间之前的双重认证消息才认证并处理
			if (expireTime >= System.currentTimeMillis()) {
				// 多多少少需要显示个通知吧...
				EventBus.getDefault().post(
						new ShowPushedMessageNotificationEvent(MessageNotificationManager.NotificationType.TFAM, tfaMsg,
								tipOnBarEnable, ringEnable));
				// 启动TwoFactorAuthenticationActivity来显示消息
				Intent i = new Intent(context, TwoFactorAuthenticationActivity.class);
				// Needed because the given context need not be an Activity, and starting an
				// activity from a non-Activity context requires a new task.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The activity has to read the message back under this exact key; putting the
				// object as an extra requires it to be Serializable or Parcelable.
				i.putExtra("tow_factor_authentication_msg", tfaMsg);
				context.startActivity(i);
			}
		} catch (ParseException e) {
		}
	}

}
