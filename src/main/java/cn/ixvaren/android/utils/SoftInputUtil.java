/*
 * Hides the soft keyboard for a view's window, and estimates the keyboard's height from the
 * window's visible frame.
 */
package cn.ixvaren.android.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘
 */
public class SoftInputUtil {

	public static void hideSoftKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 当前软键盘的高度：窗口根视图中被遮住的部分，没有软键盘时为0
	 */
	public static int measureSoftKeyboard(Activity activity) {
		View rootView = activity.getWindow().getDecorView();
		Rect visible = new Rect();
		rootView.getWindowVisibleDisplayFrame(visible);
		// A root view 1920 high with visible bottom 1100 gives 820. A visible frame extending past
		// the root height would give a negative number, so the result is clamped at 0.
		return Math.max(0, rootView.getHeight() - visible.bottom);
	}
}
