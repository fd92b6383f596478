/*
 * Holds keyboard settings read from XML attributes in a custom namespace and applies some of them
 * to views. readAttributes fills the public fields, falls back to defaults for missing attributes,
 * and always ends with the algorithm set to SM4. The other methods change a view's background,
 * text size, scroll offset or padding. Several of them store the view's original value in a view
 * tag on first use, so later calls work from that original instead of adding up. findParents walks
 * up the view tree to find the outermost container and scroll view below the root.
 */
package com.misarel.safekb.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.ScrollView;
import android.widget.TextView;

import com.misarel.safekb.sec.SafeKBCrypter.SecType;
import com.talnetec.scimu.R;

import com.misarel.safekb.util.DebugLog;

public class ViewAttr {
	/**
	 * Screen density, set by readAttributes and used to turn dp values, such as the 5 dp bottom
	 * padding in applyTextScale, into pixels.
	 */
	public float scale = 1;
	protected String pkgName = "";
	// 软键盘类型
	public int keyboardType = 0;
	// 文本框输入长度
	public int maxLength = 8;
	// 密码回显
	public int echo = 0;
	// 音量大小
	public float volume = 0;
	// 文字缩放比例
	public float textScale = 0;
	// 是否随机键盘
	public boolean random = false;
	// 是否开启按键气泡
	public boolean popWindow = true;
	// 是否保留按键背景
	public boolean background = true;
	// 是否自动清除内容
	public boolean textAutoClean = true;
	// 是否显示关闭按钮
	public boolean showCloseBtn = true;
	// 算法，默认是SM4
	public SecType secType = SecType.SM4;

	public void readAttributes(Context context, AttributeSet attrs) {
		final String NS = "http://www.misarel.mobile";
		pkgName = context.getPackageName();
		scale = context.getResources().getDisplayMetrics().density;
		// Without attributes, only the package name and density are set; every other field keeps
		// its current value, and the algorithm is forced to SM4.
		if (attrs == null) {
			resetSecType();
			return;
		}

		keyboardType = attrs.getAttributeIntValue(NS, "keyboardType", 0);
		maxLength = attrs.getAttributeIntValue(NS, "maxlen", 8);
		echo = attrs.getAttributeIntValue(NS, "echo", 0);

		volume = attrs.getAttributeFloatValue(NS, "volume", 0.0f);
		// Volume is capped at 1 but has no lower bound; textScale is raised to at least 0, and 0
		// makes applyTextScale leave the text size alone.
		volume = volume > 1 ? 1 : volume;
		textScale = attrs.getAttributeFloatValue(NS, "textSize", 0.0f);
		textScale = textScale < 0 ? 0 : textScale;

		popWindow = attrs.getAttributeBooleanValue(NS, "popWindow", true);
		background = attrs.getAttributeBooleanValue(NS, "background", true);
		textAutoClean = attrs.getAttributeBooleanValue(NS, "textAutoClean", true);
		showCloseBtn = attrs.getAttributeBooleanValue(NS, "showCloseBtn", true);
		random = attrs.getAttributeBooleanValue(NS, "random", false);

		String security = attrs.getAttributeValue(NS, "security");
		// Only "AES", in any letter case, picks AES here, but resetSecType runs right after and
		// sets SM4 in every case.
		this.secType = (security != null && security.equalsIgnoreCase("AES")) ? SecType.AES : SecType.SM4;
		resetSecType();
	}

	// 始终使用SM4算法
	private void resetSecType() {
		this.secType = SecType.SM4;
	}



	/**
	 * 使所有属性生效
	 */
	public void applyAll(View view) {
		restoreBackground(view);
		applyTextScale(view);
	}

	/**
	 * 恢复背景及文本颜色
	 */
	public void restoreBackground(View view) {
		// The background must be a StateListDrawable or the cast throws; the drawable for the
		// current state and the default text color are fixed, so the key no longer changes look
		// when pressed.
		if (this.background == false) {
			view.setBackgroundDrawable(((StateListDrawable) view.getBackground()).getCurrent());
			if (view instanceof TextView) {
				TextView textView = (TextView) view;
				ColorStateList colorStateList = textView.getTextColors();
				if (colorStateList != null) {
					textView.setTextColor(colorStateList.getDefaultColor());
				}
			}
		}
	}

	/**
	 * 应用文字的缩放
	 */
	public void applyTextScale(View view) {
		if ((view instanceof TextView) && this.textScale > 0) {
			TextView textView = (TextView) view;
			textView.setMaxLines(1);
			textView.setPadding(0, 0, 0, (int) (5 * scale));
			textView.setGravity(Gravity.CENTER);

			// The first call stores the original size in a tag and later calls scale from it, so
			// 40 px at scale 1.5 stays 60 px however often this runs.
			Float defaultTextSize = textView.getTextSize();
			Object emojiconSize = textView.getTag(R.attr.emojiconSize);
			if (emojiconSize instanceof Float) {
				defaultTextSize = (Float) emojiconSize;
			} else {
				textView.setTag(R.attr.emojiconSize, defaultTextSize);
			}
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize * this.textScale);
		}
	}

	/**
	 * 找到该View的父view
	 */
	public View[] findParents(View view) {
		View[] parents = new View[2];
		ViewParent parent;
		View rootView = view.getRootView();
		try {
			// Each step overwrites parents[0], so it ends as the highest View below the root;
			// parents[1] likewise ends as the outermost ScrollView, or null if there is none.
			for (parent = view.getParent(); (parent instanceof View) && parent != rootView; parent = parent.getParent()) {
				parents[0] = (View) parent;
				if (parent instanceof ScrollView) {
					parents[1] = (ScrollView) parent;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.log("findParents", e);
		}
		DebugLog.log("ViewAttr.findParents,mRootView=" + rootView + ", parent[0]=" + parents[0] + ", parent[1]=" + parents[1]);
		return parents;
	}

	/**
	 * 移动该view位置
	 */
	public void scrollBy(View view, int scrollX, int scrollY) {
		try {
			// The first call stores the view's scroll offset in tags, and every call scrolls to
			// that stored origin plus the arguments: with an origin y of 10, scrollBy(0, 50) goes
			// to 60, and a later scrollBy(0, 20) goes to 30, not 80.
			Object findScrollX = view.getTag(cn.ixvaren.R.attr.maxLines);
			if (!(findScrollX instanceof Integer)) {
				findScrollX = view.getScrollX();
				view.setTag(cn.ixvaren.R.attr.maxLines, findScrollX);
			}
			Object findScrollY = view.getTag(cn.ixvaren.R.attr.content_text);
			if (!(findScrollY instanceof Integer)) {
				findScrollY = view.getScrollY();
				view.setTag(cn.ixvaren.R.attr.content_text, findScrollY);
			}
			scrollX += (Integer) findScrollX;
			scrollY += (Integer) findScrollY;
			view.scrollTo(scrollX, scrollY);
			DebugLog.log("ViewAttr.scrollTo(scrollX=" + scrollX + ",scrollY=" + scrollY + ")");
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.log("ViewAttr.scrollTo", e);
		}
	}

	/**
	 * 设置Padding
	 */
	public void padBy(View view, int left, int top, int right, int bottom) {
		try {
			Object findLeft = view.getTag(cn.ixvaren.R.attr.collapsed_switch_text);
			if (!(findLeft instanceof Integer)) {
				// The original padding is stored once, with negative values taken as 0, and each
				// call sets that base plus the arguments, so padBy(v, 0, 0, 0, 0) restores the
				// original padding.
				findLeft = view.getPaddingLeft() < 0 ? 0 : view.getPaddingLeft();
				view.setTag(cn.ixvaren.R.attr.collapsed_switch_text, findLeft);
			}
			Object findTop = view.getTag(cn.ixvaren.R.attr.uncollapsed_switch_text);
			if (!(findTop instanceof Integer)) {
				findTop = view.getPaddingTop() < 0 ? 0 : view.getPaddingTop();
				view.setTag(cn.ixvaren.R.attr.uncollapsed_switch_text, findTop);
			}
			Object findRight = view.getTag(cn.ixvaren.R.attr.switch_text_size);
			if (!(findRight instanceof Integer)) {
				findRight = view.getPaddingRight() < 0 ? 0 : view.getPaddingRight();
				view.setTag(cn.ixvaren.R.attr.switch_text_size, findRight);
			}
			Object findBottom = view.getTag(cn.ixvaren.R.attr.switch_text_color);
			if (!(findBottom instanceof Integer)) {
				findBottom = view.getPaddingBottom() < 0 ? 0 : view.getPaddingBottom();
				view.setTag(cn.ixvaren.R.attr.switch_text_color, findBottom);
			}

			left += (Integer) findLeft;
			top += (Integer) findTop;
			right += (Integer) findRight;
			bottom += (Integer) findBottom;
			view.setPadding(left, top, right, bottom);
			DebugLog.log("ViewAttr.setPadding(left=" + left + ",top=" + top + ",right=" + right + ",bottom=" + bottom + ")");
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.log("ViewAttr.setPadding", e);
		}
	}

	@Override
	public String toString() {
		return "ViewAttr{pkgName=" + pkgName + ",mKeyboardType=" + keyboardType + ",mSsecurity=" + secType + ",mTextScale=" + textScale + ",mMaxLength=" + maxLength + ",mEcho=" + echo + ",mPopWindow=" + popWindow + ",mBackground=" + background + ",mRandom=" + random + ",mTextAutoClean=" + textAutoClean + "}";
	}
}
