/*
 * Chooses the BaseConfigItem subclass from the element's "tag" value and parses the element into
 * it with a fresh Gson that has no custom adapters. Any unrecognised tag becomes an
 * UnKnownConfigItem, which keeps its title, hint and forcible flag. If anything throws, the
 * exception is logged and null is returned, so lists built through this can contain null entries.
 */
package com.talnetec.scimu.model.terminal.serializer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.talnetec.scimu.App;
import com.talnetec.scimu.model.terminal.profile.BaseConfigItem;
import com.talnetec.scimu.model.terminal.profile.impl.HeaderTeacherConfigItem;
import com.talnetec.scimu.model.terminal.profile.impl.HometownConfigItem;
import com.talnetec.scimu.model.terminal.profile.impl.InstructorConfigItem;
import com.talnetec.scimu.model.terminal.profile.impl.MobileConfigItem;
import com.talnetec.scimu.model.terminal.profile.impl.UnKnownConfigItem;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 按 tag 字段把个人资料配置项解析为对应的子类
 */

public class BaseConfigItemDeserializer implements JsonDeserializer<BaseConfigItem> {

	@Override
	public BaseConfigItem deserialize(JsonElement je, Type type, JsonDeserializationContext jdc)
			throws JsonParseException {

		BaseConfigItem ci = null;
		// The target classes are concrete, so a plain Gson can map their fields without this
		// deserializer.
		Gson gson = new GsonBuilder().create();

		try {

			// org.json's getString throws when "tag" is missing, and that case is logged and
			// yields null.
			String tag = new JSONObject(je.toString()).getString("tag");

			if (tag.equals(BaseConfigItem.TAG_HOMETOWN))// 家乡
				ci = gson.fromJson(je, HometownConfigItem.class);
			else if (tag.equals(BaseConfigItem.TAG_INSTRUCTOR)) // 指导老师
				ci = gson.fromJson(je, InstructorConfigItem.class);
			else if (tag.equals(BaseConfigItem.TAG_HEADER_TEACHER))// 班主任
				ci = gson.fromJson(je, HeaderTeacherConfigItem.class);
			else if (tag.equals(BaseConfigItem.TAG_MOBILE))// 手机
				ci = gson.fromJson(je, MobileConfigItem.class);
			else
				ci = gson.fromJson(je, UnKnownConfigItem.class);
		} catch (Exception e) {
			// After a failure, ci is still null and is returned as is.
			App.Logger.e("TekkmanBlade", "", e);
		}

		return ci;
	}

}
