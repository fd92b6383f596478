/*
 * A two-button alert dialog; subclasses override onOk, onCancel and onDismiss. The show overloads
 * turn resource ids into strings and all end in the four-argument show, which builds the dialog,
 * attaches the listeners and shows it.
 */
package cn.ixvaren.android.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.ixvaren.R;

/**
 * 带“确定”“取消”两个按钮的提示框
 */
public class PromptOkCancel {

	protected Context context;

	private boolean cancelable;

	public PromptOkCancel(Context context) {
		this(context, true);
	}

	public PromptOkCancel(Context context, boolean cancelable) {
		this.context = context;
		this.cancelable = cancelable;
	}

	/** 点击确定按钮 */
	protected void onOk() {
	}

	/** 点击取消按钮 */
	protected void onCancel() {
	}

	/** 提示框关闭（按钮、返回键） */
	protected void onDismiss() {
	}

	/** 标题为“提示” */
	public void show(String msg) {
		// Uses title R.string.prompt and buttons R.string.ok and R.string.cancel.
		show(R.string.prompt, msg);
	}

	public void show(int titleRes, int msgRes) {
		show(titleRes, context.getString(msgRes));
	}

	public void show(int titleRes, String msg) {
		show(context.getString(titleRes), msg, R.string.ok, R.string.cancel);
	}

	public void show(int titleRes, int msgRes, int okRes, int cancelRes) {
		show(context.getString(titleRes), context.getString(msgRes), okRes, cancelRes);
	}

	/**
	 * The only overload that takes a raw title string. Every other overload ends here.
	 */
	public void show(String title, String msg, int okRes, int cancelRes) {
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setCancelable(cancelable)
				.setPositiveButton(okRes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onOk();
					}
				}).setNegativeButton(cancelRes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Either button's handler runs before the dialog closes, and onDismiss
						// follows. Back on a cancelable dialog calls only onDismiss, never
						// onCancel.
						onCancel();
					}
				}).create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				PromptOkCancel.this.onDismiss();
			}
		});
		dialog.show();
	}
}
