/*
 * Replaces the system soft keyboard on an EditText with a KeyboardDialog. Construction reads
 * layout attributes, builds the dialog, and suppresses the system keyboard and the copy and paste
 * action menus. Focus, touch, back-key and detach events then show or dismiss the dialog. The text
 * and its encrypted form are read back from the dialog rather than from the EditText, and text
 * changes reach an optional OnInputListener through dispatchTextChanged.
 */
package com.misarel.safekb;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.EditText;

import com.misarel.safekb.sec.SafeKBCrypter;
import com.misarel.safekb.ui.KeyboardDialog;
import com.misarel.safekb.ui.ViewAttr;
import com.misarel.safekb.ui.WindowHelper;
import com.misarel.safekb.util.DebugLog;

import java.lang.reflect.Method;

/**
 * PasswordEditText extends the standard EditText by hooking the software
 * keyboard interface and providing a custom keyboard instead.
 * 
 * @see EditText
 */
public class PasswordEditText extends EditText {
  /** context of the parent */
  private Context parent;

  /** Delegate to handle actions in a custom keyboard */
  public interface OnInputListener {
    /**
     * Method to be called whenever the text in the dialog is changed.
     */
    void onTextChanged(int end, int count);
  }

  /** listener to be called when text changes */
  private OnInputListener mOnInputListener;

  /** dialog in which the keyboard will be shown */
  private KeyboardDialog mDialog = null;

  /** attributes for the EditText and keybaord */
  private ViewAttr mViewAttr = new ViewAttr();

  /**
   * Performs basic EditText handling and delegates the custom keyboard handling
   * to {@link #initialise(Context, AttributeSet)} .
   * 
   * @param context context in which the {@link PasswordEditText} was created
   * @param attrs attributes for the {@link PasswordEditText}
   * @see #initialise(Context, AttributeSet)
   */
  public PasswordEditText(Context context, AttributeSet attrs) {
    super(context, attrs);

    // All constructors end here, so every instance gets its dialog and keyboard suppression
    // whichever XML or style path created it.
    initialise(context, attrs);
  }

  /**
   * Performs basic EditText handling and delegates the custom keyboard handling
   * to {@link #initialise(Context, AttributeSet)} .
   * 
   * @param context context in which the {@link PasswordEditText} was created
   * @param attrs attributes for the {@link PasswordEditText}
   * @param defStyle style definition
   * 
   * @see #initialise(Context, AttributeSet)
   */
  public PasswordEditText(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    initialise(context, attrs);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public PasswordEditText(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
    super(context, attrs, defStyle, defStyleRes);

    initialise(context, attrs);
  }

  /**
   * Prevents the soft keyboard from showing while retaining all other EditText
   * behaviour.
   * 
   * @param context context in which this EditText was created
   * @param attrs attributes for the {@link PasswordEditText}
   */
  private void initialise(Context context, AttributeSet attrs) {
    // re-enables the edit text
    super.setFocusable(true);
    // Focus and cursor are forced on so the field still takes focus and shows a caret even though
    // typing goes through the dialog.
    super.setFocusableInTouchMode(true);
    super.setCursorVisible(true);

    SafeKBCrypter.initAsync();

    this.parent = context;

    // use the parent activity when embedded in one
    if (parent instanceof Activity) {
      // For an activity embedded in another, the dialog is attached to the outer activity.
      // getParent returns null otherwise, and the next check turns that back into the given
      // context.
      this.parent = ((Activity) context).getParent();
    }
    if (parent == null) {
      parent = context;
    }
    DebugLog.log("PasswordEditText.Init context[parent=" + parent + ",mContext=" + context + "]");

    // read attributes from the layout
    mViewAttr.readAttributes(context, attrs);
    // The dialog is created after the attributes are read because it receives mViewAttr.
    mDialog = new KeyboardDialog(parent, this, mViewAttr);

    WindowHelper.openSecurity(parent);

    // Disable software keyboard default method
    try {
      String method_name;
      // Up to API 10 the input type is cleared instead. From API 11 the method that stops the soft
      // keyboard showing on focus is looked up by name and called with false:
      // setShowSoftInputOnFocus from API 16, setSoftInputShownOnFocus before that.
      if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) { /* Android 2.3 Gingerbread */
        setInputType(InputType.TYPE_NULL);
      } else {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { /* Android 4.1+ Jelly Bean */
          method_name = "setShowSoftInputOnFocus";
        } else {
          method_name = "setSoftInputShownOnFocus";
        }
        Method setShowSoftInputOnFocus = EditText.class.getMethod(method_name, boolean.class);
        setShowSoftInputOnFocus.setAccessible(true);
        setShowSoftInputOnFocus.invoke(this, false);
      }
    } catch (Exception e) {
      // If the lookup or call fails, the error is only printed and the system keyboard may still
      // appear on focus.
      e.printStackTrace();
    }

    // Long click is disabled and the callbacks below return false from onCreateActionMode. This
    // stops the selection menu and, from API 23, the insertion menu from opening, so text cannot
    // be copied or pasted through them.
    super.setLongClickable(false);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
          return (false);
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
          return (false);
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
          return (false);
        }
      };
      super.setCustomSelectionActionModeCallback(mActionModeCallback);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        super.setCustomInsertionActionModeCallback(mActionModeCallback);
      }
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
  }

  @Override
  protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
    // The dialog follows focus: gaining focus shows it and losing focus dismisses it, before the
    // normal focus handling runs.
    if (focused) {
      this.showKeyboard();
    } else {
      this.hideKeyboard();
    }

    super.onFocusChanged(focused, direction, previouslyFocusedRect);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    boolean result = super.onTouchEvent(event);
    // Focus is requested on every touch. The explicit show on ACTION_UP covers a tap on a field
    // that already has focus, where onFocusChanged is not called again.
    super.requestFocus();// when clicked, focused
    if (event.getAction() == MotionEvent.ACTION_UP) {
      this.showKeyboard();
    }
    return result;
  }

  // 对外接口
  /**
   * Get the maximum number of characters in this instance.
   * 
   * @return maximum number of characters.
   */
  public int getMaxLength() {
    return mViewAttr != null ? mViewAttr.maxLength : 0;
  }

  /**
   * Check if the dialog with the custom keyboard is show.
   * 
   * @return true if shown
   */
  public boolean isKeyboardShowing() {
    return (mDialog != null) && mDialog.isShowing();
  }

  /**
   * Show the keyboard, if it is not already showing.
   * 
   * @return true if shown
   */
  public boolean showKeyboard() {
    boolean bRet = false;
    // Returns false when there is no dialog or it is already showing, so repeated taps never show
    // it twice.
    if (mDialog != null && !mDialog.isShowing()) {
      mDialog.show();
      bRet = true;
    }
    return bRet;
  }

  /**
   * Hide the keyboard, if it is currently showing.
   * 
   * @see #showKeyboard()
   * @return true if hidden
   */
  public boolean hideKeyboard() {
    boolean bRet = false;
    if (mDialog != null && mDialog.isShowing()) {
      mDialog.dismiss();
      bRet = true;
    }
    return bRet;
  }

  public boolean setEcho(int mode) {
    boolean bRet = false;
    if (mDialog != null) {
      mDialog.setInputMode(mode, false);
      bRet = true;
    }
    return bRet;
  }
  protected boolean isPassword() {
		// echo modes 0 and 1 mask the input
		return (mViewAttr.echo == 0 || mViewAttr.echo == 1);
	}
  public boolean setRawText(CharSequence text) {
    boolean bRet = false;
    if (mDialog != null) {
      // The text goes into the dialog, which holds the value that getString and getEncString
      // return.
      mDialog.setText(text);
      bRet = true;
    }
    return bRet;
  }

  /**
   * Redraw hook; does nothing.
   * 
   * @param text text so far
   */
  public void dispatchReDraw(String text) {
  }

  /**
   * Inform the listener when the text changes.
   * 
   * @param begin
   * @param count
   */
  public void dispatchTextChanged(int begin, int count) {
    if (mOnInputListener != null) {
      mOnInputListener.onTextChanged(begin, count);
    }
  }

  /**
   * Set a delegate to inform about changes.
   * 
   * @param _listener listener for input in this instance
   */
  public boolean setOnInputListener(OnInputListener _listener) {
    // Passing null removes the listener; the return value is always true.
    this.mOnInputListener = _listener;
    return true;
  }

  public SafeKBCrypter.SecType getSecurity() {
    return mViewAttr.secType;
  }

  /**
   * Get the raw text value (i.e. plain text of password) of this instance.
   * 
   * @return raw text value
   */
  public String getString() {
    // Without a dialog, this getter and getEncString both return an empty string.
    return (mDialog == null ? "" : mDialog.getText());
  }

  /**
   * 获取经过安全加密的字符串.
   */
  public String getEncString() {
    return (mDialog == null ? "" : mDialog.getEncryptedText());
  }

  /**
   * We need to handle the "back key" to make de Dialog disappear before the
   * activity
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean bRet = false;
    // While the dialog is showing, back only dismisses it and the event is consumed here;
    // otherwise normal key handling applies.
    if (keyCode == KeyEvent.KEYCODE_BACK && isKeyboardShowing()) {
      mDialog.dismiss();
      bRet = true;
    } else {
      bRet = super.onKeyDown(keyCode, event);
    }
    return bRet;
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Dismissing on detach keeps the dialog from staying on screen after the field has left its
    // window.
    this.hideKeyboard();
  }

}
