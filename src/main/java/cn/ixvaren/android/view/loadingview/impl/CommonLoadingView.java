/*
 * Extends the simple loading view with a text error view. The error view is a centred black
 * TextView, error messages are written into it, and reloading is switched on in the constructor.
 */
package cn.ixvaren.android.view.loadingview.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.ixvaren.android.utils.DensityUtil;

/**
 * 定制的 AbsLoadingView<br>
 */
public class CommonLoadingView extends SimpleLoadingView {

	public CommonLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.reloadEnable = true;
	}

	@Override
	protected View genErrorView() {
		// tvError is assigned only here, so showErrorMessage depends on this having run before any
		// message is set.
		tvError = new TextView(context);
		
		// 40 dp is converted to pixels for the current screen density and applied to the left and
		// right sides only.
		int leftAndRightPadding = DensityUtil.dip2px(context, 40);
		tvError.setPadding(leftAndRightPadding, 0, leftAndRightPadding, 0);
		tvError.setTextColor(0xFF000000);
		tvError.setTextSize(20);
		tvError.setGravity(Gravity.CENTER);
		
		return tvError;
	}
	
	@Override
	public void hide() {
		super.hide();
	}
	
	@Override
	public void showForError(int errorMsgRes) {
		// Resolves the string resource and passes it to the String overload, so both overloads end
		// in showErrorMessage.
		this.showForError(context.getString(errorMsgRes));
	}
	
	private TextView tvError;
	
	@Override
	protected void showErrorMessage(String errorMessage) {
		tvError.setText(errorMessage);
	}
	
}
