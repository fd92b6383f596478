/*
 * Serves as the base view for one keyboard page. It inflates a layout, and subclasses then pass
 * each child to registerKey, which sorts views by tag into control keys, input keys or disabled
 * views. Input keys carry their character in the content description set by setKeyLabels, and a
 * click sends that character to dialog.insertText. Control keys delete or switch pages through the
 * dialog. A touch down plays the key sound and may show a preview that a message 80 ms after
 * release closes. A long press on delete repeats deletion every 100 ms while the key stays
 * pressed.
 */
package com.misarel.safekb.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.misarel.safekb.R;
import com.misarel.safekb.util.ActionTimer;

import java.util.ArrayList;
import java.util.List;

public abstract class KeyboardPanel extends FrameLayout implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {

	protected ViewAttr config;
	protected KeyboardDialog dialog;

	private List<View> controlKeys = new ArrayList<View>();
	/**
	 * Registration order is the order in which setKeyLabels hands out labels.
	 */
	private List<View> inputKeys = new ArrayList<View>();

	private KeyPreviewDialog popup = null;
	/**
	 * Any message closes the preview; only message 0 is ever sent.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (popup != null && popup.isShowing()) {
				popup.dismiss();
			}
		}
	};
	/**
	 * keyboardID: layout resource inflated into this panel
	 */
	public KeyboardPanel(KeyboardDialog dialog, ViewAttr config, int keyboardID) {
		super(dialog.getContext());
		LayoutInflater.from(super.getContext()).inflate(keyboardID, this);
		this.dialog = dialog;
		this.config = config;
		controlKeys.clear();
		inputKeys.clear();
		// Runs from this constructor, before the subclass constructor body, so a subclass loadKeys
		// cannot rely on its own constructor having run.
		this.loadKeys();
	}

	public abstract void loadKeys();

	protected void registerKey(View view) {
		this.config.applyAll(view);

		if ("control".equals(view.getTag())) {
			view.setOnTouchListener(this);
			view.setOnClickListener(this);
			view.setOnLongClickListener(this);

			// Removing before adding keeps a view listed only once if it is registered again.
			this.controlKeys.remove(view);
			this.controlKeys.add(view);
		} else if ("input".equals(view.getTag())) {
			view.setOnTouchListener(this);
			view.setOnClickListener(this);

			this.inputKeys.remove(view);
			this.inputKeys.add(view);
		} else {
			// Untagged views are disabled and get no listeners.
			view.setEnabled(false);
		}
	}

	/**
	 * The i-th input key gets keyLabels[i]; for example, 10 labels on 12 input keys hide keys 10
	 * and 11. An empty description makes isInputKey reject those keys.
	 */
	protected void setKeyLabels(char[] keyLabels) {
		for (int i = 0; i < this.inputKeys.size(); i++) {
			View keyView = this.inputKeys.get(i);
			Character keyLabel = i < keyLabels.length ? keyLabels[i] : null;

			keyView.setVisibility(keyLabel == null ? View.INVISIBLE : View.VISIBLE);
			keyView.setContentDescription(keyLabel == null ? "" : "" + keyLabel);

			if (keyView instanceof TextView) {
				((TextView) keyView).setText(this.labelFor(keyLabel));
			}
		}
	}

	protected CharSequence labelFor(Character c) {
		// Null and space both get the space caption; null keys are hidden anyway.
		return c == null || c == ' ' ? "空格" : ("" + c);
	}

	public boolean isInputKey(View view) {
		return this.inputKeys.contains(view) && !TextUtils.isEmpty(view.getContentDescription()); // 空键不可点击
	}

	protected boolean canPopup(View view) {
		return this.config.popWindow && this.isInputKey(view);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:// 按下
			this.dialog.keySound.play();
			this.showPopup(v);
			break;

		case MotionEvent.ACTION_MOVE:// 移动
			break;

		case MotionEvent.ACTION_UP:// 抬起
		case MotionEvent.ACTION_CANCEL:
			// Earlier pending dismissals are cleared, so the preview closes 80 ms after the latest
			// release.
			this.handler.removeMessages(0);
			this.handler.sendEmptyMessageDelayed(0, 80);
			break;
		}
		// Returning false lets click and long-click handling still run.
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.misarel_kb_id_key_delete) {
			this.dialog.deleteText();
		} else if (v.getId() == R.id.misarel_kb_id_key_switch_kb_letter) {
			this.dialog.showPanel(0);
		} else if (v.getId() == R.id.misarel_kb_id_key_switch_kb_sign) {
			this.dialog.showPanel(1);
		} else if (v.getId() == R.id.misarel_kb_id_key_switch_kb_num) {
			this.dialog.showPanel(2);
		} else if (this.isInputKey(v)) {
			this.dialog.insertText("" + v.getContentDescription());
		}
	}

	@Override
	public boolean onLongClick(View v) {
		if (v.getId() == R.id.misarel_kb_id_key_delete) {
			this.startRepeat(v);
			return true;
		}
		return false;
	}

	/**
	 * Stops as soon as the key is released or deleteText reports nothing deleted.
	 */
	private void startRepeat(final View v) {
		v.post(new Runnable() {
			@Override
			public void run() {
				if (v.isPressed() && KeyboardPanel.this.dialog.deleteText()) {
					v.postDelayed(this, 100);
				}
			}
		});
	}

	private void showPopup(View v) {
		ActionTimer.start();
		if (this.canPopup(v)) {
			if (this.popup == null) {
				this.popup = new KeyPreviewDialog(super.getContext());
			}
			this.popup.showPopup(v);
			ActionTimer.stop();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (View.MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
			// A bounded height is turned into an exact one, so the panel fills the height it is
			// offered.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(heightMeasureSpec), View.MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
