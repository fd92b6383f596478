/*
 * Profile field for the mobile number. Its value is the current user's phone number, and binding
 * opens the mobile-binding screen.
 */
package com.talnetec.scimu.model.terminal.profile.impl;

import android.content.Context;
import android.content.Intent;

import com.talnetec.scimu.App;
import com.talnetec.scimu.R;
import com.talnetec.scimu.model.terminal.profile.BaseConfigItem;
import com.talnetec.scimu.ui.init.BindMobileActivity;

public class MobileConfigItem extends BaseConfigItem{

	private static final long	serialVersionUID	= 1L;

	@Override
	public String getValue() {
		return App.getCurrentUser().getPhoneNumber();
	}

	@Override
	public String getPromptMsg(Context context) {
		// Replaces the base prompt with a different string resource, still formatted with the
		// item's title.
		return context.getString(R.string.please_must_be, title);
	}

	@Override
	public void gotoBind(Context context) {
		context.startActivity(new Intent(context, BindMobileActivity.class));
	}

}
