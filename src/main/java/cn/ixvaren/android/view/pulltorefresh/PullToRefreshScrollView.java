/*
 * Pull-to-refresh whose content is a new ScrollView; a pull may start only while that ScrollView
 * is scrolled to its very top.
 */
package cn.ixvaren.android.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 内容为 ScrollView 的下拉刷新
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		return new ScrollView(context);
	}

	@Override
	protected boolean isReadyForPullStart() {
		// scrollY of 0 means nothing above is hidden; even 1 px of scroll blocks the pull.
		return getRefreshableView().getScrollY() == 0;
	}
}
