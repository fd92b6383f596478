/*
 * Shows an on-screen keyboard dialog tied to a PasswordEditText, and keeps the entered text only
 * in cipherText, which SafeKBCrypter produces. The field mirrors that text as plain characters or
 * as "•" masks, depending on config.echo. Three KeyboardPanel pages (letters, signs, digits) are
 * built once and swapped into panelContainer by showPanel. Their keys call back into insertText
 * and deleteText. Each edit decrypts cipherText, changes it at the field's selection, re-encrypts
 * it and updates the visible field in step. show() moves the field's parent so the field stays
 * above the dialog, and dismiss() releases the key sound and undoes that move.
 */
package com.misarel.safekb.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.misarel.safekb.PasswordEditText;
import com.misarel.safekb.R;
import com.misarel.safekb.util.ActionTimer;
import com.misarel.safekb.util.DebugLog;
import com.misarel.safekb.sec.SafeKBCrypter;

public class KeyboardDialog extends Dialog {

	/**
	 * Shared with the panels; setInputMode rewrites its echo value.
	 */
	protected ViewAttr config = null;
	protected PasswordEditText editText;
	protected InputMethodManager inputMethod;

	private KeyboardPanel letterPanel;
	private KeyboardPanel signPanel;
	private KeyboardPanel numberPanel;

	private FrameLayout panelContainer = null;
	/**
	 * The field may hold only masks, so the real text is read back through getText or
	 * getEncryptedText.
	 */
	private String cipherText = ""; // 保存加密的数据
	/**
	 * Public because the panels play it on each touch down; it is loaded in show and released in
	 * dismiss.
	 */
	public KeySound keySound = new KeySound();

	public KeyboardDialog(Context context, PasswordEditText editText, ViewAttr config) {
		super(context, R.style.MisarelInputMethod);
		this.inputMethod = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		this.config = config;
		this.editText = editText;
		// initViews needs config and editText already assigned, since setInputMode writes the
		// field's input type and its contents.
		this.initViews();
		WindowHelper.openSecurity(this.getWindow());
	}

	private void initViews() {
		// Stops the dialog window from taking input focus, so typing does not move focus away from
		// the bound field.
		super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		super.getWindow().setWindowAnimations(android.R.style.Animation_InputMethod);

		// setting layout
		super.setCanceledOnTouchOutside(true);
		super.setContentView(R.layout.misarel_kb_layout_dialog);

		// Forced, so that the input type and field contents match config.echo from the start; it
		// runs before any panel exists.
		this.setInputMode(this.config.echo, true);
		this.letterPanel = new LetterPanel(this, this.config);
		this.signPanel = new SignPanel(this, this.config);
		this.numberPanel = new NumberPanel(this, this.config);

		this.panelContainer = (FrameLayout) this.findViewById(R.id.misarel_kb_id_dialog_frame);

		// setting close button
		this.findViewById(R.id.misarel_kb_id_dialog_hide).setVisibility(this.config.showCloseBtn ? View.VISIBLE : View.INVISIBLE);
		this.findViewById(R.id.misarel_kb_id_dialog_hide).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KeyboardDialog.this.hideDialog();
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.gravity = Gravity.BOTTOM;
		lp.width = this.getContext().getResources().getDisplayMetrics().widthPixels;
		// The height keeps a 726:1080 ratio to the screen width; for example, 1080 px wide gives
		// 726 px and 720 px gives 484 px.
		lp.height = (int) (lp.width * 726f / 1080f);
		this.getWindow().setAttributes(lp);
	}

	@Override
	public void show() {
		// Keys are reloaded on every show, and the panels apply the new labels when showPanel
		// attaches them.
		this.letterPanel.loadKeys();
		this.signPanel.loadKeys();
		this.numberPanel.loadKeys();

		((TextView) this.findViewById(R.id.misarel_kb_id_dialog_title)).setText(editText.getHint());

		// debug
		DebugLog.log(config.toString());

		if (inputMethod != null && editText != null) {
			inputMethod.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}

		// 1 selects signs and 2 digits; any value outside 1..3 ends on the letter panel.
		if (config.keyboardType == 0) {
			this.showPanel(0);
		}
		if (config.keyboardType == 1) {
			this.showPanel(1);
		} else if (config.keyboardType == 2) {
			this.showPanel(2);
		} else if (config.keyboardType == 3) {
			this.showPanel(3);
		} else
			this.showPanel(0);

		// With textAutoClean, both cipherText and the field are emptied on every show.
		if (this.config.textAutoClean) {
			this.setText("");
		}

		super.show();

		ActionTimer.start();
		// Called after super.show so the decor view exists; the work itself is posted so that it
		// runs once layout has measured the dialog.
		this.resizeWindow();
		ActionTimer.stop();

		// The sound loads on a background thread with the application context; a volume of 0 or
		// less loads nothing.
		keySound.loadAsync(getContext().getApplicationContext(), config.volume);

	}

	/**
	 * Scroll case example: the field top at y=1500 with height 100 gives a bottom of 1600, the
	 * dialog top at 1400 gives offset 200, and views[0] scrolls 200 up. A field ending at 1300
	 * gives a negative offset, which is clamped to 0, so nothing scrolls.
	 */
	public void resizeWindow() {
		View decorView = getWindow().getDecorView();
		View bindView = this.editText == null ? null : this.editText.getRootView();

		if (decorView == null || bindView == null) {
			return;
		}
		decorView.post(new Runnable() {
			@Override
			public void run() {
				View[] views = KeyboardDialog.this.config.findParents(KeyboardDialog.this.editText);

				if (views[0] == null) {
					return;
				}

				// When findParents yields a second view, the first is padded at the bottom by the
				// dialog's height instead of being scrolled.
				if (views[1] != null) {
					KeyboardDialog.this.config.padBy(views[0], 0, 0, 0, decorView.getMeasuredHeight());
				} else {
					int[] bindViewLocation = new int[2];
					KeyboardDialog.this.editText.getLocationOnScreen(bindViewLocation);

					// A y of 0 or less means the view has no screen position yet, so no offset is
					// applied.
					if (bindViewLocation == null || (bindViewLocation.length != 2) || bindViewLocation[1] <= 0) {
						return;
					}

					int[] dialogViewLocation = new int[2];
					decorView.getLocationOnScreen(dialogViewLocation);

					if (dialogViewLocation == null || (dialogViewLocation.length != 2) || dialogViewLocation[1] <= 0) {
						return;
					}

					// 软键盘的上边距和输入框+code的底部之差，即为输入框+code相对软键盘应当移动的距离
					final int dialogViewLocationY = dialogViewLocation[1];
					final int bindViewSizeY = bindViewLocation[1] + KeyboardDialog.this.editText.getMeasuredHeight();
					int offset = bindViewSizeY - dialogViewLocationY;
					offset = offset < 0 ? 0 : offset;

					// debug
					DebugLog.log("resizeWindow(" + "bindViewY=" + bindViewSizeY + "; " + "dialogY=" + dialogViewLocationY + "; " + "offset=" + offset
							+ ")");
					if (offset > 0) {
						KeyboardDialog.this.config.scrollBy(views[0], 0, offset);
					}
				}
			}
		});
	}

	@Override
	public void dismiss() {
		ActionTimer.start();
		// Released before dismissing, so a sound still loading in the background is dropped as
		// well.
		this.keySound.release();
        super.dismiss();

		// Undoes the resizeWindow adjustment by resetting the padding or the scroll to 0.
		View[] views = this.config.findParents(this.editText);
		if (views[0] != null) {
			if (views[1] != null) {
				this.config.padBy(views[0], 0, 0, 0, 0);
			} else {
				this.config.scrollBy(views[0], 0, 0);
			}
			ActionTimer.stop();
		}
	}

	/**
	 * Decrypts cipherText and rebuilds the field only when forced or when the lengths differ,
	 * writing one character per plain character and keeping the selection. For example, a
	 * three-character text against a two-character field is rewritten to three. The decrypted
	 * buffer is returned for the caller to edit.
	 */
	protected StringBuffer loadText(boolean forcedLoad) {
		StringBuffer strBuff = new StringBuffer(SafeKBCrypter.decrypt(this.cipherText, this.config.secType));
		if (forcedLoad || strBuff.length() != this.editText.length()) {
			int start = this.editText.getSelectionStart();
			int end = this.editText.getSelectionEnd();

			this.editText.getText().clear();
			for (int i = 0; i < strBuff.length(); i++) {
				String ch = "" + strBuff.charAt(i);
				this.editText.getText().append(config.echo == 1 || config.echo == 2 ? ch : "•");
			}

			WindowHelper.setSelection(this.editText.getText(), start, end);
			this.editText.dispatchReDraw("sync");
		}
		return strBuff;
	}

	protected void hideDialog() {
		dismiss();
	}

	protected boolean insertText(String text) {
		ActionTimer.start();

		StringBuffer strBuff = this.loadText(false);
		// The length is checked before a selection is removed, so a full text rejects even a
		// replacement.
		if (strBuff.length() >= this.config.maxLength) // 限制长度
			return false;

		int start = this.editText.getSelectionStart();
		int end = this.editText.getSelectionEnd();
		if (!WindowHelper.isValidSelection(this.editText.getText(), start, end)) {
			return false;
		}
		if (start < end) {
			// The selection is removed from the plain buffer and from the field with the same
			// bounds, so both keep the same length.
			strBuff.delete(start, end);
			this.cipherText = SafeKBCrypter.encrypt(strBuff.toString(), this.config.secType);
			this.editText.getText().delete(start, end);
		}

		// Read again because deleting the range collapses the selection to its start.
		start = this.editText.getSelectionStart();
		if (start < 0 || start > this.editText.length()) { // 键盘的光标状态并不同步，这里修正一下
			start = this.editText.length();
			WindowHelper.setCursor(this.editText.getText(), start);
		}

		// Example: "abcd" with selection 1..3 becomes "ad", then inserting "x" at 1 gives "axd".
		// Keys send one character, so one mask matches one plain character.
		strBuff.insert(start, text);
		this.cipherText = SafeKBCrypter.encrypt(strBuff.toString(), this.config.secType);
		this.editText.getText().insert(
				start,
				config.echo == 1 || config.echo == 2 ? text : "•");

		this.editText.dispatchTextChanged(strBuff.length(), this.config.maxLength);
		this.editText.dispatchReDraw("input");

		ActionTimer.stop();

		return true;
	}

	/**
	 * Returns false on an empty text or an invalid selection; KeyboardPanel stops repeat deletion
	 * on that result.
	 */
	protected boolean deleteText() {
		ActionTimer.start();

		StringBuffer strBuff = this.loadText(false);
		if (TextUtils.isEmpty(strBuff)) {
			return false;
		}

		int start = this.editText.getSelectionStart();
		int end = this.editText.getSelectionEnd();
		if (!WindowHelper.isValidSelection(this.editText.getText(), start, end)) {
			return false;
		}
		if (start < end) {
			strBuff.delete(start, end);
			this.cipherText = SafeKBCrypter.encrypt(strBuff.toString(), this.config.secType);
			this.editText.getText().delete(start, end);
		} else if (start > 0) {
			strBuff.delete(start - 1, end);
			this.cipherText = SafeKBCrypter.encrypt(strBuff.toString(), this.config.secType);
			this.editText.getText().delete(start - 1, start);
		}

		this.editText.dispatchTextChanged(strBuff.length(), this.config.maxLength);
		this.editText.dispatchReDraw("del");

		ActionTimer.stop();
		return true;
	}

	public String getText() {
		// An empty cipherText yields "" without calling the decrypter.
		return TextUtils.isEmpty(this.cipherText) ? "" : SafeKBCrypter.decrypt(this.cipherText, this.config.secType);
	}

	public String getEncryptedText() {
		return TextUtils.isEmpty(this.cipherText) ? "" : this.cipherText;
	}

	/**
	 * Any index other than 0..2 leaves the current page in place. Each add re-attaches a panel,
	 * which refreshes its labels.
	 */
	protected void showPanel(int panel) {
		ActionTimer.start();

		if (panel == 0) {
			this.panelContainer.removeAllViews();
			this.panelContainer.addView(this.letterPanel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		} else if (panel == 1) {
			this.panelContainer.removeAllViews();
			this.panelContainer.addView(this.signPanel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		} else if (panel == 2) {
			this.panelContainer.removeAllViews();
			this.panelContainer.addView(this.numberPanel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		}

		ActionTimer.stop();

	}

	public void setText(CharSequence text) {
		// Forced reload, because the field must be rebuilt even when the new text has the same
		// length.
		this.cipherText = SafeKBCrypter.encrypt(text, this.config.secType);
		this.loadText(true);
	}

	public void setInputMode(int echo, boolean forcedSet) {
		// Echo 1 gives a password input type and every other value gives plain text;
		// loadText(true) then redraws the field as masks or as plain characters.
		if (forcedSet || this.config.echo != echo) { // 数据变化时，才更新
			this.config.echo = echo;
			if (config.echo == 1) {
				editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			} else {
				editText.setInputType(InputType.TYPE_CLASS_TEXT);
			}
			this.loadText(true);
		}
	}
}
