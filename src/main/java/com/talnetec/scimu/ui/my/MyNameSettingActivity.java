/*
 * Edits a name received in the "key_string" extra and shows how many of MAX_NAME_LENGTH characters
 * remain. When the screen finishes, it returns the trimmed text under the same key with RESULT_OK.
 */
package com.talnetec.scimu.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import cn.ixvaren.java.utils.StringUtil;

import com.talnetec.scimu.R;
import com.talnetec.scimu.ui.BaseHeaderActivity;

public class MyNameSettingActivity extends BaseHeaderActivity {
	public static final int MAX_NAME_LENGTH = 20;
	private EditText edtName;
	private String name;
	private TextView tvWordsNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_name_setting);
		setHeaderCenterTextRes(R.string.my_name);
		// The extra is expected to be present, since its length is read just below.
		name = getIntent().getStringExtra("key_string");
	
		edtName = (EditText) findViewById(R.id.edt_my_name);
		tvWordsNum = (TextView) findViewById(R.id.tv_left_words_num);
		edtName.setText(name);

		edtName.setSelection(name.length());
		// The remaining count is 20 minus the current length, so a 5-character name shows 15; the
		// watcher below recomputes it on every edit.
		tvWordsNum.setText(String.valueOf(MAX_NAME_LENGTH - name.length()));

		edtName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				int len = s.length();
				tvWordsNum.setText(String.valueOf(MAX_NAME_LENGTH - len));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	@Override
	protected void onPreFinish() {
		super.onPreFinish();
		Intent intent = new Intent();
		// Leading and trailing whitespace is dropped from the returned name.
		intent.putExtra("key_string", StringUtil.trim(edtName.getText()
				.toString()));
		setResult(RESULT_OK, intent);
	}
}
