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

	public void show(int titleRes, int msgRes) {
		new AlertDialog.Builder(context).setTitle(titleRes).setMessage(msgRes).setCancelable(cancelable)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onOk();
					}
				}).show();
	}
}
