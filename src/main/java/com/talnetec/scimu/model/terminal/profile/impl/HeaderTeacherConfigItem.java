/*
 * Profile field for the head teacher. Its value is read live from the current user on every call,
 * and binding opens ContactActivity in contact mode 2.
 */
package com.talnetec.scimu.model.terminal.profile.impl;

import android.content.Context;
import android.content.Intent;

import com.talnetec.scimu.App;
import com.talnetec.scimu.model.terminal.profile.BaseConfigItem;
import com.talnetec.scimu.ui.my.ContactActivity;

public class HeaderTeacherConfigItem extends BaseConfigItem {

	private static final long	serialVersionUID	= 1L;

	@Override
	public String getValue() {
		return App.getCurrentUser().getHeadTeacherName();
	}

	@Override
	public void gotoBind(Context context) {
		Intent intent = new Intent(context, ContactActivity.class);
		// Mode 2 distinguishes this picker from InstructorConfigItem, which opens the same
		// activity with mode 1.
		intent.putExtra("contact_mode", 2);
		context.startActivity(intent);
	}

}
