/*
 * Marks windows secure so that their content is kept out of screenshots, and places selections in
 * an Editable after checking the range.
 */
package com.misarel.safekb.ui;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.view.Window;
import android.view.WindowManager;

import com.misarel.safekb.util.DebugLog;

public class WindowHelper {

	/**
	 * 开启窗口安全，防止截屏
	 */
	public static void openSecurity(Context context) {
		DebugLog.log("WindowHelper.openSecurity(" + context + ")");
		// A context that is not an Activity has no window to reach here, so nothing changes for
		// it.
		if (context instanceof Activity) {
			openSecurity(((Activity) context).getWindow());
		}
	}

	/**
	 * 开启Window安全，防止截屏
	 */
	public static void openSecurity(Window window) {
		DebugLog.log("WindowHelper.openSecurity(" + window + ")");
		if (window != null) {
			// SOFT_INPUT_STATE_UNCHANGED：保持软键盘状态不变
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
			window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
	}

	/**
	 * A range is valid when 0 <= start <= end <= length; for text of length 5, (2, 4) and (5, 5)
	 * pass, while (4, 2) and (0, 6) fail.
	 */
	public static boolean isValidSelection(Editable text, int mSelectionStart, int mSelectionEnd) {
		int len = text.length();
		return mSelectionStart >= 0 && mSelectionStart <= len && mSelectionEnd >= 0 && mSelectionEnd <= len && mSelectionStart <= mSelectionEnd;
	}

	/**
	 * 设置光标位置
	 */
	public static void setCursor(Editable text, int cursor) {
		setSelection(text, cursor, cursor);
	}

	public static void setSelection(Editable text, int mSelectionStart, int mSelectionEnd) {
		if (isValidSelection(text, mSelectionStart, mSelectionEnd)) {
			Selection.setSelection(text, mSelectionStart, mSelectionEnd);
		} else {
			// An invalid range puts the cursor at the end of the text instead, so (0, 6) on five
			// characters leaves it after the fifth.
			Selection.setSelection(text, text.length());
			DebugLog.log("WindowHelper.setSelection(mSelectionStart=" + mSelectionStart + ",mSelectionEnd=" + mSelectionEnd + ") is invalid!");
		}
	}
}
