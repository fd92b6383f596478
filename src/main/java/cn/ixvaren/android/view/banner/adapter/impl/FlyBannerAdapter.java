/*
 * Fills each banner page with a new ImageView that is centre-cropped and loaded from its entry's
 * url. defaultRes is passed as both the image shown while loading and the image shown on failure.
 */
package cn.ixvaren.android.view.banner.adapter.impl;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.ixvaren.android.utils.image.load.LoadImageUtil;
import cn.ixvaren.android.view.banner.adapter.BaseFlyBannerAdaper;

import java.util.List;

/**
 * 每页一张按 url 加载的图片，加载前与失败时显示 defaultRes
 */
public class FlyBannerAdapter extends BaseFlyBannerAdaper {

	private int defaultRes;

	public FlyBannerAdapter(Context context, List<ImageInfo> imageInfoList, int defaultRes) {
		super(context, imageInfoList);
		this.defaultRes = defaultRes;
	}

	@Override
	protected View getView(int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The same defaultRes goes in both drawable slots of the load call, so loading and failure
		// look the same.
		LoadImageUtil.loadImage(context, getImageInfo(position).url, defaultRes, defaultRes, imageView);
		return imageView;
	}
}
