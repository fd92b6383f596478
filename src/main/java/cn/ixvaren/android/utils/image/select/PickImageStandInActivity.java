/*
 * A minimal activity whose layout is built in code: a path field and an OK button. Tapping OK
 * returns RESULT_OK with a file Uri when the trimmed path names an existing regular file.
 * Otherwise it finishes without a result, which the caller sees as RESULT_CANCELED.
 */
package cn.ixvaren.android.utils.image.select;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.ixvaren.R;

import java.io.File;

/**
 * 替身：系统的图片选择（相册）。这里没有相册，由一个输入框代替：点“确定”把所填路径上的图片文件
 * 当作选中的图片，像相册一样以其 Uri 作为结果返回（ACTION_GET_CONTENT）；不是文件时按取消返回
 */
public class PickImageStandInActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final EditText edtPath = new EditText(this);
		edtPath.setHint(R.string.image_file_path);
		Button btnOk = new Button(this);
		btnOk.setText(R.string.ok);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				File file = new File(edtPath.getText().toString().trim());
				// Directories and missing paths fail isFile, and finish then runs without
				// setResult.
				if (file.isFile()) {
					setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
				}
				finish();
			}
		});
		LinearLayout llContent = new LinearLayout(this);
		llContent.setOrientation(LinearLayout.VERTICAL);
		llContent.addView(edtPath);
		llContent.addView(btnOk);
		setContentView(llContent);
	}
}
