/*
 * A RelativeLayout holding a full-size ViewPager with a single-line caption strip pinned to the
 * bottom. setup installs the adapter and shows the first page's title. After that, every page
 * change updates the caption from the adapter's image info and then notifies the optional
 * listener.
 */
package cn.ixvaren.android.view.banner;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixvaren.android.view.banner.adapter.BaseFlyBannerAdaper;

/**
 * 轮播图：一页一张图片，底部显示当前页的标题。setup 设置图片，翻页时回调 OnPageSelectedListener
 */
public class FlyBanner extends RelativeLayout {

	public interface OnPageSelectedListener {
		void onPageSelected(int position);
	}

	private ViewPager viewPager;

	private TextView tvTitle;

	private OnPageSelectedListener onPageSelectedListener;

	public FlyBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		tvTitle = new TextView(context);
		// Semi-transparent black (alpha 0x99) behind white text keeps the caption readable over
		// any image.
		tvTitle.setBackgroundColor(0x99000000);
		tvTitle.setTextColor(Color.WHITE);
		tvTitle.setSingleLine(true);
		// The padding is in raw pixels, not dp.
		tvTitle.setPadding(16, 8, 16, 8);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_BOTTOM);
		addView(tvTitle, lp);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The title is updated before the listener runs, so the listener sees the new
				// caption.
				showTitle(position);
				if (onPageSelectedListener != null) {
					onPageSelectedListener.onPageSelected(position);
				}
			}
		});
	}

	public void setup(BaseFlyBannerAdaper adapter) {
		viewPager.setAdapter(adapter);
		// setup must run before any page change, because showTitle reads the pager's adapter and
		// expects a page 0.
		showTitle(0);
	}

	public void setOnPageSelectedListener(OnPageSelectedListener onPageSelectedListener) {
		this.onPageSelectedListener = onPageSelectedListener;
	}

	private void showTitle(int position) {
		// Casts the pager's adapter, so it must be a BaseFlyBannerAdaper.
		tvTitle.setText(((BaseFlyBannerAdaper) viewPager.getAdapter()).getImageInfo(position).title);
	}
}
