/*
 * SpannableStringBuilder whose append methods return StyledText, so appends can be chained;
 * appendScaled adds text drawn at a relative size.
 */
package com.misarel.safekb.text;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

/**
 * 带样式的文本，append 返回自身以便链式调用
 */
public class StyledText extends SpannableStringBuilder {

	@Override
	public StyledText append(char text) {
		super.append(text);
		return this;
	}

	@Override
	public StyledText append(CharSequence text) {
		super.append(text);
		return this;
	}

	/**
	 * 按比例缩放追加的文字
	 */
	public StyledText appendScaled(String text, float proportion) {
		// Recording the length before appending marks where the new text starts.
		int start = length();
		super.append(text);
		// The span covers only the text just added: "ab" followed by appendScaled("cd", 0.5f)
		// scales characters 2 to 4; EXCLUSIVE_EXCLUSIVE keeps later appends out of it.
		setSpan(new RelativeSizeSpan(proportion), start, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return this;
	}
}
