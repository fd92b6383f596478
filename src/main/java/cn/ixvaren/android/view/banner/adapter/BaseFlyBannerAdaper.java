/*
 * Backs a banner pager with one page per ImageInfo in the list it is given. instantiateItem asks
 * the subclass's getView for the page, makes a tap on it report that page's position to
 * onItemClick, and adds it to the container; destroyItem removes it again. The list is stored by
 * reference, so the page count always follows its current size.
 */
package cn.ixvaren.android.view.banner.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 轮播图的内容：每页一项 ImageInfo，页面由 getView 生成，点击页面回调 onItemClick
 */
public abstract class BaseFlyBannerAdaper extends PagerAdapter {

	/**
	 * One banner entry; url and title are plain values, and data is any caller object carried
	 * along with the page.
	 */
	public static class ImageInfo {
		public String url;
		public String title;
		public Object data;

		public ImageInfo(String url, String title, Object data) {
			this.url = url;
			this.title = title;
			this.data = data;
		}
	}

	protected Context context;

	protected List<ImageInfo> imageInfoList;

	public BaseFlyBannerAdaper(Context context, List<ImageInfo> imageInfoList) {
		this.context = context;
		this.imageInfoList = imageInfoList;
	}

	public ImageInfo getImageInfo(int position) {
		return imageInfoList.get(position);
	}

	/**
	 * Called once for each page the pager creates; it must return a new view that has no parent
	 * yet, because instantiateItem adds it to the container.
	 */
	protected abstract View getView(int position);

	/**
	 * Does nothing by default; subclasses override it to react to a tap on the page at this
	 * position.
	 */
	protected void onItemClick(int position) {
	}

	@Override
	public int getCount() {
		return imageInfoList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key object, so comparing identity is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view = getView(position);
		// The listener captures the position this page was built for, so a tap always reports that
		// index.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onItemClick(position);
			}
		});
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
