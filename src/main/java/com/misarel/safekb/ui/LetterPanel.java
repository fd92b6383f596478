/*
 * Shows the letter page: loadKeys stores an uppercase and a lowercase key order, each ending in a
 * space. On each attach and on each shift press, one of the two orders labels the input keys.
 */
package com.misarel.safekb.ui;

import android.view.View;
import android.view.ViewGroup;

import com.misarel.safekb.R;

public class LetterPanel extends KeyboardPanel {

	private String upperLetters; // 已打乱的大写字母
	private String lowerLetters; // 已打乱的小写字母

	public LetterPanel(KeyboardDialog dialog, ViewAttr config) {
		super(dialog, config, R.layout.misarel_kb_layout_letter);
		ViewGroup aPanel = null;

		aPanel = (ViewGroup) this.findViewById(R.id.misarel_kb_id_group_1);
		// Children of the four groups are registered in layout order, which fixes their label
		// positions.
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
		// The two cases come from separate shuffle calls, so an uppercase letter need not sit
		// where its lowercase form sat; the appended space always takes the last label.
		this.upperLetters = StringShuffler.shuffle("QWERTYUIOPASDFGHJKLZXCVBNM", this.config.random) + " ";
		this.lowerLetters = StringShuffler.shuffle("qwertyuiopasdfghjklzxcvbnm", this.config.random) + " ";
	}

	@Override
	protected void onAttachedToWindow() { // attach时设置初始显示
		super.onAttachedToWindow();
		// Every attach resets shift, so a newly shown page starts in lowercase.
		this.toggleShift(true);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.misarel_kb_id_key_switch_shift) {
			this.toggleShift(false);
		}
	}

	private void toggleShift(boolean needReset) {
		View shiftKey = this.findViewById(R.id.misarel_kb_id_key_switch_shift);
		// needReset forces the shift key off; otherwise the call flips its selected state, and
		// selected means uppercase.
		shiftKey.setSelected(needReset ? false : !shiftKey.isSelected());

		char[] keyLabels = shiftKey.isSelected() ? this.upperLetters.toCharArray() : this.lowerLetters.toCharArray();
		super.setKeyLabels(keyLabels);
	}
}
