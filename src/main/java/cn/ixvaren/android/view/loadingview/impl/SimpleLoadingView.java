/*
 * Provides a loading view made of a 30 dp indeterminate ProgressBar with the library's drawable.
 * Each instance carries a fixed id and a background colour taken from resources, and it has no
 * error view or message handling.
 */
package cn.ixvaren.android.view.loadingview.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.ixvaren.R;
import cn.ixvaren.android.utils.DensityUtil;
import cn.ixvaren.android.view.loadingview.AbsLoadingView;

/**
 * 简单的 AbsLoadingView 实现类<br>
 * 
 */
public class SimpleLoadingView extends AbsLoadingView {
	
	public static final int ID = R.id.zylib_simple_loading_view_id;
	
	public SimpleLoadingView(Context context) {
		this(context, null);
	}

	public SimpleLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// set id
		this.setId(SimpleLoadingView.ID);
		
		// set the default loading view background color
		this.defaultLoadingBgColor = context.getResources().getColor(R.color.zylib_waiting_view_bg_color);
	}

	@Override
	protected View genLoadingView() {
		ProgressBar pb = new ProgressBar(context);
		pb.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.waiting_view_progressbar));
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(DensityUtil.dip2px(context, 30), DensityUtil.dip2px(context, 30));
		pb.setLayoutParams(rlp);
		return pb;
	}

	@Override
	public void hide() {
		super.hide();
	}
	
	@Override
	protected View genErrorView() {
		// Returning null means no error view is supplied, and showErrorMessage below is empty to
		// match.
		return null;
	}
	
	@Override
	protected void showErrorMessage(String errorMessage) {}

	/**
	 * Shorthand for showForLoading.
	 */
	public void show() {
		this.showForLoading();
	}

}
