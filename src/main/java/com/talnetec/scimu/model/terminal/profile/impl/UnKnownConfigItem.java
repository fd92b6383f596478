/*
 * Fallback for profile tags this client does not recognise. It cannot be filled in here, so
 * binding only asks the user to update the app.
 */
package com.talnetec.scimu.model.terminal.profile.impl;

import android.content.Context;

import com.talnetec.scimu.App;
import com.talnetec.scimu.R;
import com.talnetec.scimu.model.terminal.profile.BaseConfigItem;

public class UnKnownConfigItem extends BaseConfigItem {

	private static final long	serialVersionUID	= 1L;

	@Override
	public void gotoBind(Context context) {
		App.Logger.t(
				context,
				context.getString(R.string.currunt_version_not_ok_please_update,
						context.getString(R.string.app_name)));
	}

	@Override
	public String getValue() {
		// Returns fixed non-empty text, so check() does not block on this field even when it is
		// forcible.
		return "当前版本不支持";
	}
}
