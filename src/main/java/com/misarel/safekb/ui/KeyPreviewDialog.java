/*
 * Shows a key's content description in a small non-focusable panel floating over that key, as a
 * press preview. showPopup reads the key's position on screen and sizes the panel from the key's
 * width. It then picks a left, centre or right background depending on how near the key is to the
 * screen edges, and shows the panel. The last key shown is kept in the text view's tag, so a
 * repeated call for a key that is already visible does nothing.
 */
package com.misarel.safekb.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.misarel.safekb.R;

/**
 * 按键预览框
 */
public class KeyPreviewDialog extends Dialog {
	private TextView textView;
	private DisplayMetrics displayMetrics;
	private int lastAnchorWidth = 0;
	private int popupWidth = 0;
	private int popupHeight = 0;
	private Rect anchorRect = new Rect();

	public KeyPreviewDialog(Context context) {
		super(context, android.R.style.Theme_Panel);
		super.setCancelable(true);
		super.setCanceledOnTouchOutside(true);
		displayMetrics = context.getResources().getDisplayMetrics();
		LayoutParams attrs = super.getWindow().getAttributes();
		attrs.gravity = Gravity.LEFT | Gravity.BOTTOM;// 底层靠左显示 ,默认居中
		attrs.width = LayoutParams.WRAP_CONTENT;
		attrs.height = LayoutParams.WRAP_CONTENT;
		super.getWindow().setAttributes(attrs);
		// Not focusable, so the preview never takes input focus from the window that holds the
		// keys.
		super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
		super.setContentView(textView);
	}

	public void showPopup(View anchor) {
		if (textView.getTag() == anchor && super.isShowing()) {
			return;
		}

		CharSequence preview = anchor.getContentDescription();
		// A key without a description shows nothing, and any preview already visible stays as it
		// is.
		if (preview == null || preview.toString().trim().equals("")) {
			return;
		}

		// 获得锚点的窗口rect
		anchor.getGlobalVisibleRect(anchorRect);

		// 重复显示前先dismiss
		if (super.isShowing()) {
			super.dismiss();
		}

		textView.setText(preview);
		// 按键预览框的底部留出锚点的高度
		textView.setPadding(0, 0, 0, anchor.getHeight());

		// 锚点宽度发生变化时，重新计算预览框的宽高
		if (lastAnchorWidth != anchor.getWidth()) {
			lastAnchorWidth = anchor.getWidth();
			// Both sizes come from fixed ratios and are recomputed only when the key width
			// changes: an 87 px key gives a 167 px wide panel, and 167 * 306 / 174 is 293 px tall
			// after truncation.
			popupWidth = (int) (lastAnchorWidth * 167 / 87f);
			popupHeight = (int) (popupWidth * 306 / 174f);
		}

		Window window = super.getWindow();
		LayoutParams attrs = window.getAttributes();
		// With bottom gravity, y counts up from the screen bottom, so the panel's bottom lines up
		// with the key's bottom, and the bottom padding keeps the text above the key.
		attrs.y = anchor.getRootView().getHeight() - anchorRect.bottom;
		attrs.width = popupWidth;
		attrs.height = popupHeight;

		// 左、中、右对齐
		if (anchorRect.left < popupWidth / 4) {
			attrs.x = anchorRect.left;
			attrs.x -= (int) (2 * displayMetrics.density);
			textView.setBackgroundResource(R.drawable.misarel_kb_img_bg_pop_left);
		} else if (anchor.getRootView().getWidth() - anchorRect.right < popupWidth / 4) {
			attrs.x = anchorRect.right - attrs.width;
			attrs.x += (int) (2 * displayMetrics.density);
			textView.setBackgroundResource(R.drawable.misarel_kb_img_bg_pop_right);
		} else {
			attrs.x = anchorRect.centerX() - attrs.width / 2;
			textView.setBackgroundResource(R.drawable.misarel_kb_img_bg_pop_center);
		}
		window.setAttributes(attrs);
		super.show();
		textView.setTag(anchor);
	}
}
