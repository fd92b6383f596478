/*
 * Turns a pushed t_course_message JSON object into a TCourseMessage and queues it for background
 * handling on a dedicated job manager. Only messages whose inner type is recognised are queued.
 * Parsing uses a Gson instance with a custom deserializer for the type-data part. processTypeData
 * runs right after parsing and before the type check, so the queued message is already complete.
 */
package com.talnetec.scimu.im.processor.message;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talnetec.scimu.JobManagerHolder;
import com.talnetec.scimu.im.job.ProcessPushedTCourseMsgJob;
import com.talnetec.scimu.im.processor.MessageProcessor;
import com.talnetec.scimu.ui.teaching.model.TCourseMessage;
import com.talnetec.scimu.ui.teaching.model.gson.TCourseMessageTypeDataDeserializer;
import com.talnetec.scimu.ui.teaching.model.typedata.TCourseMessageTypeData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于教务消息的处理
 */
public class TCourseMessageProcessor extends MessageProcessor {

	private static final String TYPE_MSG = "t_course_message";

	/**
	 * Any TCourseMessageTypeData value inside the message is built by the registered deserializer
	 * rather than by Gson's default reflection.
	 */
	private Gson gson = new GsonBuilder().registerTypeAdapter(TCourseMessageTypeData.class,
			new TCourseMessageTypeDataDeserializer()).create();

	public TCourseMessageProcessor(Context context) {
		super(context);
	}

	@Override
	protected void initNeedProcessMessageTypeList() {
		needProcessMessageTypeList.add(TYPE_MSG);
	}

	@Override
	public void processPushedMessage(String type, JSONObject jo, boolean tipOnBarEnable, boolean ringEnable)
			throws JSONException {
		TCourseMessage courseMsg = gson.fromJson(jo.toString(), TCourseMessage.class);
		courseMsg.processTypeData();
		// 只处理列表中含有的类型的消息
		if (TCourseMessage.MESSAGE_TYPE_LIST.contains(courseMsg.getType())) {
			// The job receives the raw push type and both alert flags unchanged; a message whose
			// type is not listed is dropped without any alert.
			JobManagerHolder.getInstance().getProcessPushedTCourseMsgJobManager()
					.addJob(new ProcessPushedTCourseMsgJob(courseMsg, type, tipOnBarEnable, ringEnable));
		}
	}

}
