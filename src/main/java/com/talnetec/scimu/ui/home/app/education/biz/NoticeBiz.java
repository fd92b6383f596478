/*
 * Reads elective-type notices from the notice module. The list comes from one signed post, and a
 * single notice detail comes from a signed get by id. Both map the result with Gson.
 */
package com.talnetec.scimu.ui.home.app.education.biz;

import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.talnetec.scimu.model.BaseModel;
import com.talnetec.scimu.ui.home.app.education.model.ChooseCourseNotice;

import java.util.List;

public class NoticeBiz extends EducationBiz {

	private static final String MODULE_NAME = "notice-service/notice/";
	
	public static List<BaseModel> getNoticeList() throws BizFailure, ZYException {
		// The whole list is fetched as one page of up to 10000, and all values go out as strings,
		// e.g. "page":"1" and "limit":"10000".
		JsonElement je = post(MODULE_NAME, "list", "page", 1, "start", 0, "limit", 10000, "type", "elective");
		return new GsonBuilder().create().fromJson(je,
				new TypeToken<List<ChooseCourseNotice>>() {
				}.getType());
	}
	
	public static ChooseCourseNotice getNoticeDetail(long noticeId) throws BizFailure, ZYException {
		// The long id is signed and sent as its decimal text, e.g. &id=42.
		JsonElement je = get(buildGetUrl(MODULE_NAME, "get", "id", noticeId));
		return new GsonBuilder().create().fromJson(je,
				ChooseCourseNotice.class);
	}
	
}
