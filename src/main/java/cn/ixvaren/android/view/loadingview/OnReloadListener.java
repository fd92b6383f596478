/*
 * Callback with no arguments, run when the user asks for content to be loaded again.
 */
package cn.ixvaren.android.view.loadingview;

/**
 * 重新加载事件监听器
 */
public interface OnReloadListener {
	void onReload();
}
