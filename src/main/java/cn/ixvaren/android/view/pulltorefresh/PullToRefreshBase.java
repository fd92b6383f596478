/*
 * Vertical layout with a loading image that is hidden at first and a scrollable content view under
 * it, supplied by the subclass. Touch events are watched in onInterceptTouchEvent: when the
 * content is at its top and a drag goes far enough down, setRefreshingFromStart shows the image,
 * sets the refreshing flag and calls the listener. The flag stays set, and touches are held back
 * from the content, until the caller invokes onRefreshComplete. Children declared inside this view
 * in a layout are moved into the content view.
 */
package cn.ixvaren.android.view.pulltorefresh;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 下拉刷新：上方为刷新时显示的加载图，下方为可滚动的内容视图（布局中写在本视图里的子视图都放入内容视图）。
 * 内容在顶部时向下拉过一段距离，或调用 setRefreshingFromStart()，即开始刷新并回调 onPullDownToRefresh，
 * 完成后由调用方 onRefreshComplete()
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Only onPullDownToRefresh is called by this class; onPullUpToRefresh is never invoked here.
	 */
	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** 刷新时显示的加载图 */
	public static class LoadingLayout extends ImageView {
		public LoadingLayout(Context context) {
			super(context);
		}

		public void setLoadingDrawable(Drawable drawable) {
			setImageDrawable(drawable);
		}
	}

	private final T refreshableView;
	private final LoadingLayout loadingLayout;
	private OnRefreshListener2<T> listener;
	/**
	 * True from the start of a refresh until onRefreshComplete; while set, no new pull can start.
	 */
	private boolean refreshing;
	private boolean scrollingWhileRefreshingEnabled;
	/**
	 * Y of the last ACTION_DOWN, the starting point for measuring how far a drag has gone.
	 */
	private float downY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		loadingLayout = new LoadingLayout(context);
		loadingLayout.setVisibility(GONE);
		// super.addView is needed because this class's addView sends children into the content
		// view; index -1 appends, so the loading image comes first and sits above the content.
		super.addView(loadingLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		refreshableView = createRefreshableView(context, attrs);
		// createRefreshableView runs inside the superclass constructor, so subclass fields are not
		// yet initialised when it is called.
		super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 内容在顶部（可以下拉刷新） */
	protected abstract boolean isReadyForPullStart();

	/**
	 * Sends every child added through the normal path, including children inflated from a layout,
	 * into the content view; T must be a ViewGroup or the cast throws ClassCastException.
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) refreshableView).addView(child, index, params);
	}

	public T getRefreshableView() {
		return refreshableView;
	}

	public LoadingLayout getLoadingLayoutProxy() {
		return loadingLayout;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	public void setScrollingWhileRefreshingEnabled(boolean enabled) {
		scrollingWhileRefreshingEnabled = enabled;
	}

	/** 显示加载图并开始下拉刷新 */
	public void setRefreshingFromStart() {
		// The flag is set before the listener runs, so later move events cannot start a second
		// refresh.
		refreshing = true;
		loadingLayout.setVisibility(VISIBLE);
		if (listener != null) {
			listener.onPullDownToRefresh(this);
		}
	}

	public void onRefreshComplete() {
		refreshing = false;
		loadingLayout.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While refreshing, touches are taken from the content unless scrolling was allowed; downY
		// is not updated during this time.
		if (refreshing) {
			return !scrollingWhileRefreshingEnabled;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && isReadyForPullStart()
				&& event.getY() - downY > getHeight() / 5f) {
			// The pull must go more than a fifth of this view's height below the down point: with
			// a height of 1000 px, a drag of 201 px starts the refresh and one of 200 px does not.
			setRefreshingFromStart();
		}
		// Returns false so the content view keeps getting every touch while no refresh is running.
		return false;
	}
}
