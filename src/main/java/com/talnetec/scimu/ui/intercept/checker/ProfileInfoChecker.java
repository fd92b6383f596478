/*
 * Opens FillInPersonalProfileActivity and returns false when the terminal config's profile items
 * still need values. Otherwise the check passes and the interceptor continues.
 */
package com.talnetec.scimu.ui.intercept.checker;

import android.content.Context;
import android.content.Intent;

import cn.ixvaren.java.utils.StringUtil;

import com.talnetec.scimu.local.AppLocalCache;
import com.talnetec.scimu.model.terminal.TerminalConfig;
import com.talnetec.scimu.model.terminal.profile.BaseConfigItem;
import com.talnetec.scimu.ui.FillInPersonalProfileActivity;
import com.talnetec.scimu.ui.intercept.IntoMainActivityInterceptor;
import com.talnetec.scimu.util.TerminalConfigUtil;

import java.util.List;

public class ProfileInfoChecker extends BaseChecker {

	public ProfileInfoChecker(Context context) {
		super(context, IntoMainActivityInterceptor.CheckerTag.PROFILE_INFO);
	}

	@Override
	public boolean check() {
		boolean result = true;
		
		// && binds tighter than ||. Once the list is non-null, the screen opens if a prompt is due
		// and any item is empty, or if any forcible item is empty whatever the prompt flag.
		// Example: prompt off, one optional item empty, all forcible items filled, so the check
		// passes.
		if (TerminalConfigUtil.checkProfileInfoListNotNull()
				&& (AppLocalCache.needPromptFillInPersonalProfile() 
						&& !checkAllConfigItemsAlreadyFilled(false)
						|| !checkAllConfigItemsAlreadyFilled(true))) {
			context.startActivity(new Intent(context,
					FillInPersonalProfileActivity.class));
			result = false;
		}
		
		return result;
	}

	/**
	 * 判断是否所有必须的个人信息已经填写
	 * @param onlyCheckForcibledItem
	 * @return
	 */
	private boolean checkAllConfigItemsAlreadyFilled(
			boolean onlyCheckForcibledItem) {
		// Any exception while reading the config, such as a null TerminalConfig or item list,
		// falls through to true and counts as all filled.
		try {
			TerminalConfig tc = TerminalConfigUtil.getTerminalConfig();
			List<BaseConfigItem> bciList = tc
					.getProfileInfoConfigItems();
			for (BaseConfigItem baseConfigItem : bciList) {
				// With onlyCheckForcibledItem true, only forcible items are tested; with false,
				// every item must be non-empty.
				if ((baseConfigItem.isForcible() || !onlyCheckForcibledItem)
						&& StringUtil.isEmpty(baseConfigItem.getValue())) {
					return false;
				}
			}
		} catch (Exception e) {
			// ignore
		}
		return true;
	}

}
