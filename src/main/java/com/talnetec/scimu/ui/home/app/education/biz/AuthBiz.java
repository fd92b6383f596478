/*
 * Sends a login to the auth module and maps the returned result onto a LoginInfo object.
 */
package com.talnetec.scimu.ui.home.app.education.biz;

import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.talnetec.scimu.ui.home.app.education.model.LoginInfo;

public class AuthBiz extends EducationBiz {

	private static final String MODULE_NAME = "auth-service/auth/";
	
	/**
	 * The credentials go into the JSON body as the username and passwd keys, using the shared
	 * signed post.
	 */
	public static LoginInfo login(String account, String password) throws BizFailure, ZYException {
		JsonElement je = post(MODULE_NAME, "login", "username", account, "passwd", password);
		return new GsonBuilder().create().fromJson(je, LoginInfo.class);
	}
	
}
