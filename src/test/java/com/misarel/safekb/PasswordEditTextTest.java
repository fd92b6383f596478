/*
 * Drives PasswordEditText and its dialog keyboard through the misarel_kb_layout_test layout. Keys
 * are found by their one-character content descriptions in find and pressed with AppTestCase.tap.
 * The first test walks the letter, shift, digit and sign panels and compares the plain value with
 * the masked text. The second checks what the layout sets on each field: the length limit, the
 * shuffled digit keys, the echo modes and the clearing on reopen. The third round-trips strings
 * through SafeKBCrypter with SM4 and compares against AES.
 */
package com.misarel.safekb;

import android.app.Activity;
import android.app.Dialog;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.misarel.safekb.sec.SafeKBCrypter;
import com.misarel.safekb.sec.SafeKBCrypter.SecType;
import com.misarel.safekb.ui.KeySound;
import com.misarel.safekb.ui.KeyboardDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static com.talnetec.scimu.AppTestCase.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PasswordEditTextTest {

	/** The test layout's field with the given tag, in a running activity. */
	private static PasswordEditText field(Activity activity, String tag) {
		// Fields are looked up by the tag the layout gives them, such as letters or digits.
		return (PasswordEditText) activity.getWindow().getDecorView().findViewWithTag(tag);
	}

	private static Activity activity() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		activity.setContentView(com.talnetec.scimu.R.layout.misarel_kb_layout_test);
		shadowOf(getMainLooper()).idle();
		return activity;
	}

	/** Taps the field and returns the keyboard that it opens. */
	private static Dialog open(PasswordEditText edit) {
		tap(edit);
		assertTrue(edit.isKeyboardShowing());
		return ShadowDialog.getLatestDialog();
	}

	/** The visible key labelled label, or all input-key labels in order with label null. */
	private static String find(View view, String label, StringBuilder labels, View[] found) {
		// Only visible views whose description is one character count as keys. Their labels are
		// appended in tree order, so a call with label null returns the panel's key sequence, such
		// as ten digits on the number panel.
		CharSequence desc = view.getContentDescription();
		if (view.getVisibility() == View.VISIBLE && desc != null && desc.length() == 1) {
			labels.append(desc);
			if (desc.toString().equals(label)) {
				found[0] = view;
			}
		}
		// Recursion goes into every child, including those under hidden parents, but a hidden key
		// itself is never recorded.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			find(((ViewGroup) view).getChildAt(i), label, labels, found);
		}
		return labels.toString();
	}

	/**
	 * Each character gets a new one-element array that receives the last visible key with that
	 * label.
	 */
	private static void type(Dialog kb, String text) {
		for (char c : text.toCharArray()) {
			View[] key = new View[1];
			find(kb.getWindow().getDecorView(), "" + c, new StringBuilder(), key);
			tap(key[0]);
		}
	}

	@Test
	public void typesWithLettersShiftDigitsSignsAndDelete() throws Exception {
		Activity activity = activity();
		PasswordEditText edit = field(activity, "letters");
		Dialog kb = open(edit);
		assertEquals("请输入密码", ((TextView) kb.findViewById(R.id.misarel_kb_id_dialog_title)).getText().toString());
		KeySound sound = ((KeyboardDialog) kb).keySound;
		// The sound pool loads on its own thread. The loop tells the shadow that the key sound has
		// loaded every 10 ms, at most 500 times, until soundId is set, and ignores
		// RuntimeExceptions from the notify call.
		for (int i = 0; sound.soundId == -1 && i < 500; i++) { // loaded on a thread of its own
			Thread.sleep(10);
			try {
				shadowOf(sound.soundPool).notifyResourceLoaded(R.raw.misarel_kb_voice_key_press, true);
			} catch (RuntimeException notYetLoading) {
			}
		}

		type(kb, "ab");
		assertTrue(shadowOf(sound.soundPool).wasResourcePlayed(R.raw.misarel_kb_voice_key_press));
		tap(kb.findViewById(R.id.misarel_kb_id_key_switch_shift));
		type(kb, "C");
		// A key typed after shift shows a preview dialog whose content's first child shows the
		// typed letter.
		ViewGroup preview = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		assertEquals("C", ((TextView) preview.getChildAt(0)).getText().toString());
		tap(kb.findViewById(R.id.misarel_kb_id_key_switch_kb_num));
		type(kb, "7");
		tap(kb.findViewById(R.id.misarel_kb_id_key_switch_kb_letter));
		tap(kb.findViewById(R.id.misarel_kb_id_key_switch_kb_sign));
		type(kb, "@€");
		// Delete removes the € just typed, so the value becomes abC7@ before "x " is added.
		tap(kb.findViewById(R.id.misarel_kb_id_key_delete));
		tap(kb.findViewById(R.id.misarel_kb_id_key_switch_kb_letter));
		type(kb, "x ");

		// getString returns the plain value, while the shown text is one bullet per character:
		// seven bullets for seven characters.
		assertEquals("abC7@x ", edit.getString());
		assertEquals("•••••••", edit.getText().toString());
		tap(kb.findViewById(R.id.misarel_kb_id_dialog_hide));
		assertFalse(edit.isKeyboardShowing());
		assertEquals("abC7@x ", edit.getString());
	}

	@Test
	public void keepsMaxLengthEchoModesAndAutoCleanFromTheLayout() {
		Activity activity = activity();
		PasswordEditText digits = field(activity, "digits");
		PasswordEditText letters = field(activity, "letters");
		Dialog kb = open(digits);
		// The digit field's keyboard hides the letter switch and the hide button.
		assertEquals(View.INVISIBLE, kb.findViewById(R.id.misarel_kb_id_key_switch_kb_letter).getVisibility());
		assertEquals(View.INVISIBLE, kb.findViewById(R.id.misarel_kb_id_dialog_hide).getVisibility());
		// With label null, find collects every key label. Ten labels in an order other than
		// 1234567890 show the digits were shuffled.
		String shuffled = find(kb.getWindow().getDecorView(), null, new StringBuilder(), new View[1]);
		assertEquals(10, shuffled.length());
		assertNotEquals("1234567890", shuffled);

		// Of four digits typed, only three are kept, so the field's maximum length is three.
		type(kb, "1234");
		assertEquals("123", digits.getString());
		assertEquals("123", digits.getText().toString());
		// Echo 0 masks the text and echo 1 shows it plain, while the input type stays the password
		// variation.
		digits.setEcho(0);
		assertEquals("•••", digits.getText().toString());
		digits.setEcho(1);
		assertEquals("123", digits.getText().toString());
		assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, digits.getInputType() & InputType.TYPE_MASK_VARIATION);

		letters.setRawText("old");
		assertEquals("old", letters.getString());
		// Opening the letters field closes the digits keyboard and clears the value set earlier,
		// yet reopening digits keeps its 123.
		open(letters);
		assertFalse(digits.isKeyboardShowing());
		assertEquals("", letters.getString());
		open(digits);
		assertEquals("123", digits.getString());
	}

	@Test
	public void crypterRoundTripsThroughTheNativeLibrary() {
		String cipher = SafeKBCrypter.encrypt("Pa55!€ 中", SecType.SM4);
		// Uppercase hex in 32-character groups, that is, whole 16-byte blocks, the SM4 block size.
		assertTrue(cipher, cipher.matches("([0-9A-F]{32})+"));
		assertEquals("Pa55!€ 中", SafeKBCrypter.decrypt(cipher, SecType.SM4));
		// AES must give a different cipher text for the same input.
		assertNotEquals(cipher, SafeKBCrypter.encrypt("Pa55!€ 中", SecType.AES));
		// Empty input gives empty output both ways, and text that is not hex decrypts to empty
		// rather than throwing.
		assertEquals("", SafeKBCrypter.encrypt("", SecType.SM4));
		assertEquals("", SafeKBCrypter.decrypt("", SecType.SM4));
		assertEquals("", SafeKBCrypter.decrypt("not hex", SecType.SM4));
	}
}
