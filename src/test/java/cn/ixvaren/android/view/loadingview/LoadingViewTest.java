/*
 * Checks CommonLoadingView's states in a single pass. It starts gone, turns visible with the
 * waiting background colour while loading, shows the error text in its second child on error, and
 * is gone again after hide. The view must be findable by SimpleLoadingView.ID, and a tap reaches
 * the OnReloadListener only in the error state.
 */
package cn.ixvaren.android.view.loadingview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.ixvaren.R;
import cn.ixvaren.android.view.loadingview.impl.CommonLoadingView;
import cn.ixvaren.android.view.loadingview.impl.SimpleLoadingView;

@RunWith(RobolectricTestRunner.class)
public class LoadingViewTest {

	@Test
	public void commonLoadingViewShowsLoadingThenErrorAndReloadsOnTap() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		FrameLayout root = new FrameLayout(activity);
		CommonLoadingView view = new CommonLoadingView(activity, null);
		root.addView(view);
		activity.setContentView(root);
		// A one-element array lets the anonymous listener increment the count.
		final int[] reloads = { 0 };
		view.setOnReloadListener(new OnReloadListener() {
			@Override
			public void onReload() {
				reloads[0]++;
			}
		});
		// the screens look it up by the fixed id
		assertSame(view, activity.findViewById(SimpleLoadingView.ID));
		// A newly added view starts gone until something is shown.
		assertEquals(View.GONE, view.getVisibility());

		view.showForLoading();
		assertEquals(View.VISIBLE, view.getVisibility());
		assertEquals(activity.getResources().getColor(R.color.zylib_waiting_view_bg_color),
				((ColorDrawable) view.getBackground()).getColor());
		view.performClick();
		assertEquals(0, reloads[0]); // no reload while loading

		view.showForError("加载失败");
		// In the error state, child 0 turns INVISIBLE (not GONE) and child 1 holds the message.
		TextView error = (TextView) view.getChildAt(1);
		assertEquals(View.INVISIBLE, view.getChildAt(0).getVisibility());
		assertEquals(View.VISIBLE, error.getVisibility());
		assertEquals("加载失败", error.getText().toString());
		// The same tap that did nothing while loading now reloads once.
		view.performClick();
		assertEquals(1, reloads[0]);

		view.hide();
		assertEquals(View.GONE, view.getVisibility());
	}
}
