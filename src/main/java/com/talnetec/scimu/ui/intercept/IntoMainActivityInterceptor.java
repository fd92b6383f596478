/*
 * Gates entry to MainActivity behind ordered checkers: ad, disclaimer, profile info. check() stops
 * at the first that returns false, leaving that checker's screen in control. onOneCheckCompleted
 * drops finished checkers by tag and reruns the rest; when all pass, MainActivity starts.
 */
package com.talnetec.scimu.ui.intercept;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.talnetec.scimu.ui.MainActivity;
import com.talnetec.scimu.ui.intercept.checker.ADChecker;
import com.talnetec.scimu.ui.intercept.checker.BaseChecker;
import com.talnetec.scimu.ui.intercept.checker.DisclaimerChecker;
import com.talnetec.scimu.ui.intercept.checker.ProfileInfoChecker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 判断能否直接进入首页
 * 如果不能的话就显示Checker需要的界面
 */
public class IntoMainActivityInterceptor {
	
	private List<BaseChecker> checkerList = 
			new ArrayList<BaseChecker>();
	
	private Context context;
	
	public IntoMainActivityInterceptor(Context context) {
		this.context = context;
		checkerList.add(new ADChecker(context));
		checkerList.add(new DisclaimerChecker(context));
		checkerList.add(new ProfileInfoChecker(context));
	}
	
	public void check() {
		for (BaseChecker  checker : checkerList) {
			if (!checker.check()) {
				return;
			}
		}
		
		// The constructor's context must be an Activity, because it is cast and finished after
		// MainActivity starts.
		Intent intent = new Intent(context, MainActivity.class);
		context.startActivity(intent);
		((Activity) context).finish();
	}
	
	/**
	 * 拦截器中某一个动作完成以后就调用该方法
	 * @param tag
	 */
	public void onOneCheckCompleted(CheckerTag tag) {
		// Removing through the iterator avoids ConcurrentModificationException. A tag with no
		// match leaves the list unchanged, so check() reruns the same checkers.
		Iterator<BaseChecker> iter = checkerList.iterator();
		while (iter.hasNext()) {
			BaseChecker checker = iter.next();
			if (checker.getTag() == tag) {
				iter.remove();
			}
		}
		
		check();
	}
	
	
	public enum CheckerTag {
		AD, DISCLAIMER, PROFILE_INFO
	}
}
