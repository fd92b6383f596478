/*
 * Edits an email address passed in under KEY_USER_EMAIL and, when the screen finishes, returns the
 * trimmed text under the same key with RESULT_OK.
 */
package com.talnetec.scimu.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.talnetec.scimu.R;
import com.talnetec.scimu.ui.BaseHeaderActivity;

public class MyEmailSettingActivity extends BaseHeaderActivity {
	public static final String KEY_USER_EMAIL = "key_user_email";
	private EditText edtEmail;
	private String email;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_email_setting);
		setHeaderCenterTextRes(R.string.my_email);

		email = getIntent().getStringExtra(KEY_USER_EMAIL);
		edtEmail = (EditText) findViewById(R.id.edt_my_email);
		findViewById(R.id.iv_clear_email_words).setOnClickListener(this);
		edtEmail.setText(email);
		// Puts the cursor after the prefilled text; a missing extra leaves the field empty.
		edtEmail.setSelection(edtEmail.length());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_clear_email_words:
			edtEmail.setText("");
			break;

		}
	}

	@Override
	protected void onPreFinish() {
		super.onPreFinish();
		Intent intent = new Intent();
		// Because of the trim, an entry made only of spaces comes back as an empty string.
		intent.putExtra(KEY_USER_EMAIL, edtEmail.getText().toString().trim());
		setResult(RESULT_OK, intent);
	}
}
