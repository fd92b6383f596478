/*
 * Shows the digit page, labelling input keys with a digit order from loadKeys on each attach. It
 * turns off previews, and it draws letter hints under most digits.
 */
package com.misarel.safekb.ui;

import android.view.View;
import android.view.ViewGroup;

import com.misarel.safekb.R;
import com.misarel.safekb.text.StyledText;

public class NumberPanel extends KeyboardPanel {
	private String digits; // 已打乱数字

	public NumberPanel(KeyboardDialog dialog, ViewAttr config) {
		super(dialog, config, R.layout.misarel_kb_layout_num);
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

		// When keyboardType is 2 (digits only), the letter switch is hidden and the delete key
		// loses its background.
		this.findViewById(R.id.misarel_kb_id_key_switch_kb_letter).setVisibility(config.keyboardType == 2 ? View.INVISIBLE : View.VISIBLE);
		this.findViewById(R.id.misarel_kb_id_key_delete).setBackgroundResource(config.keyboardType == 2 ? 0 : R.drawable.misarel_kb_draw_key_skin0_bg1);
	}

	@Override
	public void loadKeys() {
		// Only the ten digits take labels; any further input keys are hidden by setKeyLabels.
		this.digits = StringShuffler.shuffle("1234567890", this.config.random);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		super.setKeyLabels(this.digits.toCharArray());
	}

	@Override
	protected boolean canPopup(View view) {
		// Digit keys never show the preview popup.
		return false;
	}

	@Override
	protected CharSequence labelFor(Character ch) {
		if (ch == null) {
			return super.labelFor(null);
		}
		StyledText spannable = new StyledText();
		spannable.append(ch.charValue());
		if (ch == '1') {

		} else if (ch == '2') {
			spannable.append("\n").appendScaled("ABC", 0.5f);
		} else if (ch == '3') {
			spannable.append("\n").appendScaled("DEF", 0.5f);
		} else if (ch == '4') {
			spannable.append("\n").appendScaled("GHI", 0.5f);
		} else if (ch == '5') {
			spannable.append("\n").appendScaled("JKL", 0.5f);
		} else if (ch == '6') {
			spannable.append("\n").appendScaled("MNO", 0.5f);
		} else if (ch == '7') {
			spannable.append("\n").appendScaled("PQRS", 0.5f);
		} else if (ch == '8') {
			spannable.append("\n").appendScaled("TUV", 0.5f);
		} else if (ch == '9') {
			spannable.append("\n").appendScaled("WXYZ", 0.5f);
		} else if (ch == '0') {
		}
		return spannable;
	}
}
