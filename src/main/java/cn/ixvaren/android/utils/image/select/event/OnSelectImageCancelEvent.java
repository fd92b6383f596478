/*
 * EventBus event posted when a pick yields no image. It carries the id that selectImageSingle
 * returned.
 */
package cn.ixvaren.android.utils.image.select.event;

/**
 * 取消了选择图片；requesterId 为 SelectImageUtil.selectImageSingle 返回的值
 */
public class OnSelectImageCancelEvent {

	private long requesterId;

	public OnSelectImageCancelEvent(long requesterId) {
		this.requesterId = requesterId;
	}

	public long getRequesterId() {
		return requesterId;
	}
}
