package cn.ixvaren.android.utils.image.select;

import android.app.Activity;
import android.content.Intent;

/**
 * 选择图片。结果以 EventBus 事件返回：OnSelectImageSingleEvent（选中）或 OnSelectImageCancelEvent（取消），
 * 事件中的 requesterId 与发起时的返回值相同
 */
public class SelectImageUtil {

	private static long lastRequesterId;

	/**
	 * 从系统相册中选一张图片
	 *
	 * @return 本次请求的id
	 */
	public static long selectImageSingle(Activity activity) {
		return selectImageSingle(activity, false);
	}

	/**
	 * 从系统相册中选一张图片，crop 为 true 时取其居中的正方形部分
	 *
	 * @return 本次请求的id
	 */
	public static synchronized long selectImageSingle(Activity activity, boolean crop) {
		long requesterId = Math.max(System.currentTimeMillis(), lastRequesterId + 1);
		lastRequesterId = requesterId;
		Intent intent = new Intent(activity, SelectImageActivity.class);
		intent.putExtra(SelectImageActivity.KEY_REQUESTER_ID, requesterId);
		intent.putExtra(SelectImageActivity.KEY_CROP, crop);
		activity.startActivity(intent);
		return requesterId;
	}
}
