/*
 * Shows a string resource as a short toast.
 */
package cn.ixvaren.android.utils;

import android.content.Context;
import android.widget.Toast;

public class AlertUtil {

	/**
	 * 短时提示
	 */
	public static void t(Context context, int msgRes) {
		Toast.makeText(context, msgRes, Toast.LENGTH_SHORT).show();
	}
}
