/*
 * EventBus event posted after a picked image has been copied, and optionally cropped, into the
 * cache. It carries the requester id and the image's path; subscribers compare the id with the one
 * their own request returned.
 */
package cn.ixvaren.android.utils.image.select.event;

import cn.ixvaren.android.utils.image.select.SelectedImage;

/**
 * 选中了一张图片；requesterId 为 SelectImageUtil.selectImageSingle 返回的值
 */
public class OnSelectImageSingleEvent {

	private long requesterId;

	private SelectedImage image;

	public OnSelectImageSingleEvent(long requesterId, SelectedImage image) {
		this.requesterId = requesterId;
		this.image = image;
	}

	public long getRequesterId() {
		return requesterId;
	}

	public SelectedImage getImage() {
		return image;
	}
}
