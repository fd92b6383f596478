/*
 * Shows a fixed portrait drawable under the my_portrait title; nothing on this screen changes or
 * reloads it.
 */
package com.talnetec.scimu.ui.my;

import android.os.Bundle;
import android.widget.ImageView;

import com.talnetec.scimu.R;
import com.talnetec.scimu.ui.BaseHeaderActivity;

public class MyPortraitActivity extends BaseHeaderActivity {
	private ImageView ivMyPortrait;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myportrait);
		setHeaderCenterTextRes(R.string.my_portrait);
		ivMyPortrait = (ImageView) findViewById(R.id.iv_myportrait);
		// The image comes from a bundled resource, not from the current user.
		ivMyPortrait.setImageResource(R.drawable.my_portrait);
	}
}
