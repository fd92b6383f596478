/*
 * Shows the sign page, labelling its input keys with the sign order that loadKeys stores on each
 * attach.
 */
package com.misarel.safekb.ui;

import android.view.View;
import android.view.ViewGroup;

import com.misarel.safekb.R;

public class SignPanel extends KeyboardPanel {

	private String signs; // 已打乱符号

	public SignPanel(KeyboardDialog dialog, ViewAttr config) {
		super(dialog, config, R.layout.misarel_kb_layout_sign);
		ViewGroup aPanel = null;

		aPanel = (ViewGroup) this.findViewById(R.id.misarel_kb_id_group_1);
		for (int i = 0; i < aPanel.getChildCount(); i++) {
			super.registerKey(aPanel.getChildAt(i));
		}

		aPanel = (ViewGroup) this.findViewById(R.id.misarel_kb_id_group_2);
		for (int i = 0; i < aPanel.getChildCount(); i++) {
			super.registerKey(aPanel.getChildAt(i));
		}

		aPanel = (ViewGroup) this.findViewById(R.id.misarel_kb_id_group_3);
		for (int i = 0; i < aPanel.getChildCount(); i++) {
			super.registerKey(aPanel.getChildAt(i));
		}

		aPanel = (ViewGroup) this.findViewById(R.id.misarel_kb_id_group_4);
		for (int i = 0; i < aPanel.getChildCount(); i++) {
			super.registerKey(aPanel.getChildAt(i));
		}
	}

	@Override
	public void loadKeys() {
		// Key positions follow the order returned for config.random; keys beyond the string's
		// length are hidden.
		this.signs = StringShuffler.shuffle("!@#$%^&*()'\"=_:;?~|•+-\\/[]{},.<>€£¥", this.config.random);
	}

	@Override
	protected void onAttachedToWindow() { // attach时设置初始显示
		super.onAttachedToWindow();
		super.setKeyLabels(this.signs.toCharArray());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.misarel_kb_id_key_switch_shift) {
			// A shift press reapplies the same order, so the labels stay as they were.
			super.setKeyLabels(this.signs.toCharArray());
		}
	}
}
