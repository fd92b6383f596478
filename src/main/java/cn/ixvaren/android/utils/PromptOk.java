/*
 * An alert dialog with a single button; subclasses override onOk and onDismiss to react. The
 * public show overloads resolve resource ids to strings, and all of them end in the private show,
 * which builds and shows the dialog.
 */
package cn.ixvaren.android.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.ixvaren.R;

/**
 * 只有“确定”按钮的提示框
 */
public class PromptOk {

	protected Context context;

	/**
	 * When false, the Back key does not close the dialog.
	 */
	private boolean cancelable;

	public PromptOk(Context context) {
		this(context, true);
	}

	public PromptOk(Context context, boolean cancelable) {
		this.context = context;
		this.cancelable = cancelable;
	}

	/** 点击“确定” */
	protected void onOk() {
	}

	/** 提示框关闭（按钮、返回键） */
	protected void onDismiss() {
	}

	public void show(int titleRes, int msgRes) {
		show(titleRes, context.getString(msgRes));
	}

	public void show(int titleRes, String msg) {
		// The button text defaults to R.string.ok.
		show(titleRes, msg, R.string.ok);
	}

	public void show(int titleRes, int msgRes, int okRes) {
		show(titleRes, context.getString(msgRes), okRes);
	}

	private void show(int titleRes, String msg, int okRes) {
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(titleRes).setMessage(msg).setCancelable(cancelable)
				.setPositiveButton(okRes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A button click runs onOk, and the dialog then closes and runs onDismiss.
						// So onDismiss sees every close, while onOk sees only the button.
						onOk();
					}
				}).create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				PromptOk.this.onDismiss();
			}
		});
		dialog.show();
	}
}
