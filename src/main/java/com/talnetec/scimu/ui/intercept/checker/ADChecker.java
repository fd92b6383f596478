/*
 * Opens ADActivity and returns false when ADUtil reports an ad is due, which halts the
 * interceptor; otherwise the check passes without any UI.
 */
package com.talnetec.scimu.ui.intercept.checker;

import android.content.Context;
import android.content.Intent;

import com.talnetec.scimu.ui.ADActivity;
import com.talnetec.scimu.ui.intercept.IntoMainActivityInterceptor;
import com.talnetec.scimu.util.ADUtil;

/**
 * 活动广告检查器
 */
public class ADChecker extends BaseChecker {
	public ADChecker(Context context) {
		super(context, IntoMainActivityInterceptor.CheckerTag.AD);
	}

	@Override
	public boolean check() {
		boolean result = true;

		if (ADUtil.checkNeedShowAD()) {
			context.startActivity(new Intent(context, ADActivity.class));
			result = false;
		}
		
		return result;
	}
}
