/*
 * A RelativeLayout overlay that switches between a loading child and an error child, both built by
 * the subclass during construction and centred on top of each other. The overlay starts GONE.
 * showForLoading and showForError make it visible with their background colour and set which child
 * shows; hide makes it GONE again. A click anywhere on the overlay calls the reload listener only
 * when not loading, reloading is enabled, and a listener is set. The error text is handed to the
 * subclass through showErrorMessage.
 */
package cn.ixvaren.android.view.loadingview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 加载视图
 * 
 */
public abstract class AbsLoadingView extends RelativeLayout {

	protected View loadingView;
	protected View errorView;

	protected int defaultLoadingBgColor;
	protected int defaultErrorBgColor;

	/**
	 * Kept so the int overloads can resolve string resources.
	 */
	protected Context context;

	protected OnReloadListener onReloadListener;
	/**
	 * False by default, so clicks do nothing until setReloadEnable(true) is called.
	 */
	protected boolean reloadEnable;

	protected boolean isLoading;

	public AbsLoadingView(Context context) {
		this(context, null);
	}

	public AbsLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Field initializers run right after super(), so clickListener is already assigned here.
		setOnClickListener(clickListener);
		setVisibility(GONE);
		defaultLoadingBgColor = android.graphics.Color.WHITE;
		defaultErrorBgColor = android.graphics.Color.WHITE;
		// Called from the constructor, so genLoadingView and genErrorView run before the subclass
		// constructor body and its field initializers. They cannot rely on subclass fields being
		// set.
		init();
	}

	protected abstract View genLoadingView();

	protected abstract View genErrorView();

	protected void init() {
		loadingView = genLoadingView();
		if (loadingView != null) {
			// Params a child already has are reused, so they must be RelativeLayout.LayoutParams;
			// otherwise new wrap_content params are made.
			LayoutParams rlp = (LayoutParams) loadingView.getLayoutParams();
			if (rlp == null) {
				rlp = new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
			}
			rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
			addView(loadingView, rlp);
		}
		errorView = genErrorView();
		if (errorView != null) {
			LayoutParams rlp = (LayoutParams) errorView.getLayoutParams();
			if (rlp == null) {
				rlp = new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
			}
			rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
			addView(errorView, rlp);
		}
	}

	public void showForLoading() {
		showForLoading(null);
	}

	public void showForLoading(int loadingMsgRes) {
		showForLoading(context.getString(loadingMsgRes));
	}

	public void showForLoading(String loadingMsg) {
		// A true isLoading makes clicks ignored until showForError or hide clears it.
		isLoading = true;
		setVisibility(VISIBLE);
		setBackgroundColor(defaultLoadingBgColor);
		if (loadingView != null) {
			loadingView.setVisibility(VISIBLE);
		}
		if (errorView != null) {
			errorView.setVisibility(INVISIBLE);
		}
	}

	public void showForError() {
		showForError(null);
	}

	public void showForError(int errorMsgRes) {
		showForError(context.getString(errorMsgRes));
	}

	public void showForError(String errorMsg) {
		setVisibility(VISIBLE);
		setBackgroundColor(defaultErrorBgColor);
		isLoading = false;
		if (loadingView != null) {
			loadingView.setVisibility(INVISIBLE);
		}
		if (errorView != null) {
			errorView.setVisibility(VISIBLE);
		}
		// errorMsg is passed through as given; the no-argument overload passes null.
		showErrorMessage(errorMsg);
	}

	/**
	 * 隐藏加载视图
	 */
	public void hide() {
		// Child visibility is left as is; the next show call sets it again.
		isLoading = false;
		setVisibility(GONE);
	}

	/**
	 * 设置重新加载事件监听器
	 */
	public void setOnReloadListener(OnReloadListener onReloadListener) {
		this.onReloadListener = onReloadListener;
	}

	/**
	 * 设置重新加载功能使能状态
	 */
	public void setReloadEnable(boolean reloadEnable) {
		this.reloadEnable = reloadEnable;
	}

	protected abstract void showErrorMessage(String errorMsg);

	protected OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (isLoading) {
				return;
			}
			if (reloadEnable && onReloadListener != null) {
				onReloadListener.onReload();
			}
		}

	};

	/**
	 * 加载状态
	 */
	public boolean isLoading() {
		return isLoading;
	}

	/**
	 * 设置加载状态背景颜色
	 */
	public AbsLoadingView setDefaultLoadingBgColor(int color) {
		defaultLoadingBgColor = color;
		return this;
	}

	/**
	 * 设置错误状态背景颜色
	 */
	public AbsLoadingView setDefaultErrorBgColor(int color) {
		defaultErrorBgColor = color;
		return this;
	}
}
