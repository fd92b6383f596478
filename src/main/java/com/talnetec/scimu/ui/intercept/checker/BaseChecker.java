/*
 * Base for the interceptor's checkers. It holds the context used to launch screens or dialogs, and
 * the tag the interceptor matches to remove a checker once its step is done.
 */
package com.talnetec.scimu.ui.intercept.checker;

import android.content.Context;

import com.talnetec.scimu.ui.intercept.IntoMainActivityInterceptor;

public  abstract class BaseChecker {
	protected Context context;
	protected IntoMainActivityInterceptor.CheckerTag tag;
	
	public BaseChecker(Context context, IntoMainActivityInterceptor.CheckerTag tag) {
		this.context = context;
		this.tag = tag;
	}
	
	public IntoMainActivityInterceptor.CheckerTag getTag() {
		return tag;
	}
	
	/**
	 * 返回true表示一切正常，可以进入MainActivity
	 * 否则就跳转至特定的Activity并显示特定的Dialog
	 * @return
	 */
	public abstract boolean check();
}
