/*
 * Calls the elective module for elective courses. It fetches the outline list and the courses
 * available for a category and period, adds a class and deletes an elective result. Each call
 * returns Gson-mapped models, and failures reach the caller as BizFailure or ZYException from the
 * base class.
 */
package com.talnetec.scimu.ui.home.app.education.biz;

import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.talnetec.scimu.model.BaseModel;
import com.talnetec.scimu.ui.home.app.education.model.ElectiveCourse;
import com.talnetec.scimu.ui.home.app.education.model.ElectiveOutLine;

import java.util.List;

public class ElectiveBiz extends EducationBiz{

	private static final String MODULE_NAME = "elective-service/";
	
	public static List<BaseModel> getOutLine()
			throws BizFailure, ZYException {
		// No query pairs are given, so the URL carries only the sign of postBody={}.
		JsonElement je = get(buildGetUrl(MODULE_NAME,
				"student/cache/classe/outline-list"));
		return new GsonBuilder().create().fromJson(je,
				new TypeToken<List<ElectiveOutLine>>() {
				}.getType());
	}
	
	public static List<BaseModel> getCourseList(String courseCategoryCode,String periodId)
			throws BizFailure, ZYException {
		// The envelope's result must be a JSON object holding a classes array. If result is not an
		// object, getAsJsonObject throws an unchecked exception that is not wrapped.
		JsonElement je = post(MODULE_NAME,
				"student/cache/classe/available-list", "courseCategoryCode", courseCategoryCode,
				"periodId" ,periodId).getAsJsonObject().get("classes");
		return new GsonBuilder().create().fromJson(je,
				new TypeToken<List<ElectiveCourse>>() {
				}.getType());
	}
	
	public static ElectiveCourse add(String classeId)
			throws BizFailure, ZYException {
		// classeId goes into both the query and the sign, so the query is
		// ...?sign=<md5>&classeId=<id>.
		JsonElement je = get(buildGetUrl(MODULE_NAME,
				"student/cache/classe/add", "classeId",classeId));
		return new GsonBuilder().create().fromJson(je, ElectiveCourse.class);
	}
	
	public static ElectiveCourse delete(String electiveId)
			throws BizFailure, ZYException {
		JsonElement je = get(buildGetUrl(MODULE_NAME,
				"adjust/cache/elective-result/delete", "id",electiveId));
		return new GsonBuilder().create().fromJson(je, ElectiveCourse.class);
	}
	
}
