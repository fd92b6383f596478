package cn.ixvaren.android.utils.image.select;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import cn.ixvaren.android.utils.StorageUtil;
import cn.ixvaren.android.utils.image.select.event.OnSelectImageCancelEvent;
import cn.ixvaren.android.utils.image.select.event.OnSelectImageSingleEvent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 无界面：打开系统的图片选择，把选中的图片复制到缓存目录（crop 时只留居中的正方形）后发出 OnSelectImageSingleEvent，未选时发出 OnSelectImageCancelEvent
 */
public class SelectImageActivity extends Activity {

	static final String KEY_REQUESTER_ID = "requester_id";
	static final String KEY_CROP = "crop";

	private static final int REQUEST_PICK_IMAGE = 1;

	private long requesterId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requesterId = getIntent().getLongExtra(KEY_REQUESTER_ID, 0);
		if (savedInstanceState == null) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, REQUEST_PICK_IMAGE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Object event = new OnSelectImageCancelEvent(requesterId);
		if (resultCode == RESULT_OK && data != null && data.getData() != null) {
			try {
				File file = new File(StorageUtil.getChildDirOfAppRootCache("select_image"), requesterId + ".jpg");
				InputStream in = getContentResolver().openInputStream(data.getData());
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buf = new byte[8192];
					int count;
					while ((count = in.read(buf)) > 0) {
						out.write(buf, 0, count);
					}
				} finally {
					in.close();
					out.close();
				}
				if (getIntent().getBooleanExtra(KEY_CROP, false)) {
					Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
					int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
					out = new FileOutputStream(file);
					try {
						Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2,
								side, side).compress(Bitmap.CompressFormat.JPEG, 90, out);
					} finally {
						out.close();
					}
				}
				event = new OnSelectImageSingleEvent(requesterId, new SelectedImage(file.getAbsolutePath()));
			} catch (Exception e) {
				// 读不到所选图片时按取消处理
			}
		}
		EventBus.getDefault().post(event);
		finish();
	}
}
