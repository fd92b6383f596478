/*
 * Profile field for the instructor. Its value is the current user's instructor name, and binding
 * opens ContactActivity in contact mode 1.
 */
package com.talnetec.scimu.model.terminal.profile.impl;

import android.content.Context;
import android.content.Intent;

import com.talnetec.scimu.App;
import com.talnetec.scimu.model.terminal.profile.BaseConfigItem;
import com.talnetec.scimu.ui.my.ContactActivity;

public class InstructorConfigItem extends BaseConfigItem {

	private static final long	serialVersionUID	= 1L;

	@Override
	public String getValue() {
		return App.getCurrentUser().getInstructorName();
	}

	@Override
	public void gotoBind(Context context) {
		Intent intent = new Intent(context, ContactActivity.class);
		// Mode 1 separates this from the head-teacher picker, which uses mode 2 on the same
		// activity.
		intent.putExtra("contact_mode", 1);
		context.startActivity(intent);
	}

}
