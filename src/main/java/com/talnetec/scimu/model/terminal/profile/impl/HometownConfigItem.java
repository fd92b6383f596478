/*
 * Profile field for the hometown. Its value is built from the current user's province and city,
 * and binding opens the province chooser.
 */
package com.talnetec.scimu.model.terminal.profile.impl;

import android.content.Context;
import android.content.Intent;

import cn.ixvaren.java.utils.StringUtil;

import com.talnetec.scimu.App;
import com.talnetec.scimu.model.User;
import com.talnetec.scimu.model.terminal.profile.BaseConfigItem;
import com.talnetec.scimu.ui.ProvinceChooserActivity;

/**
 * Description:直接返回 App里边保存的当前登录用户信息
 */

public class HometownConfigItem extends BaseConfigItem {

	private static final long	serialVersionUID	= 1L;

	@Override
	public String getValue() {
		User user = App.getCurrentUser();

		// A province of "Hubei" with city "Wuhan" gives "Hubei Wuhan", and an empty city gives
		// "Hubei". An empty province gives null even when a city is set, so a required hometown
		// then counts as unfilled.
		return StringUtil.isEmpty(user.getProvince()) ? null : new StringBuilder(user.getProvince()).append(
				StringUtil.isEmpty(user.getCity()) ? "" : " " + user.getCity()).toString();
	}

	@Override
	public void gotoBind(Context context) {
		Intent intent = new Intent(context, ProvinceChooserActivity.class);

		context.startActivity(intent);
	}
}
