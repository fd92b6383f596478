/*
 * Hosts the "my" tab: a header with the user's name, avatar, signature and four counts, plus
 * profile items filled in by ProfileItemHelper. A pull-down refresh, first started shortly after
 * the activity is created, fetches the user detail through a single BizDataAsyncTask, caches it
 * and redraws the header. Header click handlers are wired only after the first redraw, and the
 * user field gates most navigation until it is set. OnCurrentUserModifiedEvent redraws the header
 * from the cached user, and new-message events update the helper's prompt.
 */
package com.talnetec.scimu.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.ixvaren.android.utils.image.load.LoadImageUtil;
import cn.ixvaren.android.view.pulltorefresh.PullToRefreshBase;
import cn.ixvaren.android.view.pulltorefresh.PullToRefreshScrollView;
import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;
import cn.ixvaren.java.utils.StringUtil;

import com.talnetec.scimu.App;
import com.talnetec.scimu.R;
import com.talnetec.scimu.api.biz.UserBiz;
import com.talnetec.scimu.api.biz.task.BizDataAsyncTask;
import com.talnetec.scimu.jobs.event.UpdateNewMessageCountEvent;
import com.talnetec.scimu.model.AttachPic;
import com.talnetec.scimu.model.User;
import com.talnetec.scimu.model.UserDetail;
import com.talnetec.scimu.ui.home.event.OnUpdateOneWeiboDraftEvent;
import com.talnetec.scimu.ui.main.BaseMainTabFragment;
import com.talnetec.scimu.ui.message.event.OnCurrentUserModifiedEvent;
import com.talnetec.scimu.ui.my.setting.MySettingActivity;
import com.talnetec.scimu.ui.my.util.ProfileItemHelper;
import com.talnetec.scimu.util.ui.ImageBrowserActivity;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;

public class MyFragment extends BaseMainTabFragment implements View.OnClickListener {
	/**
	 * Stays null until a fetch succeeds or the user-modified event arrives; click handlers test it
	 * before opening screens that need the user.
	 */
	private User user;

	private ImageView ivAvatar;
	private ImageView ivSex;
	private TextView tvName;
	private RelativeLayout rlUserInfo;
	private TextView tvSummary;
	private TextView tvWeiboCount;
	private TextView tvFollowedCount;
	private TextView tvFollowerCount;
	private TextView tvFavoriteCount;
	private PullToRefreshScrollView pullToRefreshScrollView;
	/**
	 * Set in initListener and checked in updateUserView, so the header listeners are attached once
	 * rather than on every refresh.
	 */
	private boolean listenerHasInited;
	private LinearLayout llItemContainer;
	private ProfileItemHelper itemHelper;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		// Posting with a 200 ms delay starts the refreshing state after initView has run, instead
		// of directly inside onActivityCreated.
		pullToRefreshScrollView.postDelayed(new Runnable() {

			@Override
			public void run() {
				pullToRefreshScrollView.setRefreshingFromStart();
			}
		}, 200);
	}

	private void initView() {
		ivAvatar = (ImageView) findViewById(R.id.iv_avatar);
		ivSex = (ImageView) findViewById(R.id.iv_sex);
		tvName = (TextView) findViewById(R.id.tv_name);
		// Shows the cached name at once; updateUserView overwrites it when the details arrive.
		tvName.setText(App.getCurrentUser().getUserName());
		rlUserInfo = (RelativeLayout) findViewById(R.id.ll_header);
		tvSummary = (TextView) findViewById(R.id.tv_summary);

		tvWeiboCount = (TextView) findViewById(R.id.tv_weibo_count);
		tvFollowedCount = (TextView) findViewById(R.id.tv_followed_count);
		tvFollowerCount = (TextView) findViewById(R.id.tv_follower_count);
		tvFavoriteCount = (TextView) findViewById(R.id.tv_favorite_count);

		pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				retrieveUserDetailById();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {

			}
		});

		pullToRefreshScrollView.getLoadingLayoutProxy().setLoadingDrawable(
				getResources().getDrawable(R.drawable.ic_progress_one));
		pullToRefreshScrollView.setScrollingWhileRefreshingEnabled(true);

		// Settings and portrait need no user data, so they are wired immediately, unlike the
		// listeners in initListener.
		findViewById(R.id.tv_settings).setOnClickListener(this);
		findViewById(R.id.tv_portrait).setOnClickListener(this);

		itemHelper = new ProfileItemHelper(getAct());
		llItemContainer = (LinearLayout) findViewById(R.id.ll_container);
		itemHelper.fillItemsView(llItemContainer);
	}

	private void initListener() {
		ivAvatar.setOnClickListener(this);
		rlUserInfo.setOnClickListener(this);
		findViewById(R.id.ll_weibo).setOnClickListener(this);
		findViewById(R.id.ll_followed).setOnClickListener(this);
		findViewById(R.id.ll_follower).setOnClickListener(this);
		findViewById(R.id.ll_favorite).setOnClickListener(this);
		findViewById(R.id.iv_qr).setOnClickListener(this);
		listenerHasInited = true;
	}

	private void updateUserView() {
		String userName = user.getUserName();
		String userFace = user.getFace();

		tvName.setText(userName);
		// With an empty face value the avatar view is left as it was rather than reset to the
		// default.
		if (!StringUtil.isEmpty(userFace)) {
			LoadImageUtil.loadImage(this, userFace,
					R.drawable.user_center_avatar_default,
					R.drawable.user_center_avatar_default, ivAvatar);
		}

		String signature = user.getMood();
		// Made visible on every update; when there is no signature it shows the no_summary text.
		tvSummary.setVisibility(View.VISIBLE);
		if (!StringUtil.isEmpty(signature)) {
			tvSummary.setText(signature);
		} else {
			tvSummary.setText(R.string.no_summary);
		}

		// Appending "" turns each count into its text, for example 12 becomes "12".
		tvWeiboCount.setText(user.getWeiboCount() + "");
		tvFollowedCount.setText(user.getFollowingCount() + "");
		tvFollowerCount.setText(user.getFollowerCount() + "");
		tvFavoriteCount.setText(user.getFavCount() + "");

		if (!listenerHasInited) {
			initListener();
		}
	}

	/**
	 * At most one fetch runs at a time: retrieveUserDetailById creates a task only when this is
	 * null, and onPostExecute clears it.
	 */
	private BizDataAsyncTask<UserDetail> task;

	private void retrieveUserDetailById() {
		if (task == null) {
			task = new BizDataAsyncTask<UserDetail>() {

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}

				@Override
				protected UserDetail doExecute() throws ZYException,
						BizFailure {
					// The fetched user is written to the field here as well as in
					// onExecuteSucceeded; the default org id is copied from the cached user before
					// caching, so that value carries over when the new user replaces it in App.
					UserDetail result = UserBiz.detail();
					user = result == null ? null : result.getUser();
					if (result != null && user != null) {
						user.setDefaultOrgId(App.getCurrentUser()
								.getDefaultOrgId());
						App.updateCacheUser(user);
					}

					return result;
				}

				@Override
				protected void onPostExecute(Boolean result) {
					super.onPostExecute(result);
					// Clearing the reference lets the next pull start a new fetch, and
					// onRefreshComplete ends the pull-down indicator whatever the result flag is.
					task = null;
					pullToRefreshScrollView.onRefreshComplete();
				}

				@Override
				protected void onExecuteSucceeded(UserDetail result) {
					user = result == null ? null : result.getUser();
					// A null detail or user leaves the header unchanged.
					if (user != null) {
						updateUserView();
					}
				}
			};
			task.execute();
		}
	}

	@Override
	protected int getContentViewID() {
		return R.layout.fragment_my;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_avatar:
			if (user != null) {
				Intent intent = new Intent(mainAct, ImageBrowserActivity.class);
				ArrayList<AttachPic> picList = new ArrayList<AttachPic>();
				// The image browser receives a one-item list that holds only the face value, under
				// the "pics" extra.
				picList.add(new AttachPic(null, null, user.getFace()));
				intent.putExtra("pics", picList);
				mainAct.startActivity(intent);
			}
			break;

		case R.id.iv_qr:
			Intent intent3 = new Intent(mainAct, MyQRActivity.class);
			mainAct.startActivity(intent3);
			break;

		case R.id.ll_header:

			if (user != null) {
				Intent intent = new Intent(mainAct,
						MyDetailInfoActivity.class);
				mainAct.startActivity(intent);
			}
			break;

		case R.id.ll_weibo:

			if (user != null) {
				Intent intent = new Intent(mainAct, UserWeiboActivity.class);
				intent.putExtra("user", user);
				mainAct.startActivity(intent);
			}
			break;

		case R.id.ll_followed:

			if (user != null) {
				Intent intent = new Intent(mainAct, FollowedActivity.class);
				intent.putExtra("user", user);
				mainAct.startActivity(intent);
			}
			break;

		case R.id.ll_follower:

			if (user != null) {
				Intent intent = new Intent(mainAct, FollowerActivity.class);
				intent.putExtra("user", user);
				mainAct.startActivity(intent);
			}
			break;
		case R.id.tv_portrait:
			Intent intent2 = new Intent(mainAct, MyPortraitActivity.class);
			mainAct.startActivity(intent2);
			break;

		case R.id.tv_settings:
			Intent intent = new Intent(mainAct, MySettingActivity.class);
			mainAct.startActivity(intent);
			break;

		case R.id.ll_favorite:
			if (user != null) {
				mainAct.startActivity(new Intent(mainAct, FavoriteWeiboActivity.class));
			}
			break;
		}
	}

	@Override
	public void onDestroy() {
		// Cancels a fetch that is still running when the fragment is destroyed.
		if (task != null) {
			task.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	public void autoRefresh() {

	}

	@Override
	protected boolean needRegisterEventBus() {
		return true;
	}

	@Override
	public int getNewMessageCount() {
		// Delegates to the helper, which exists only after initView has run.
		return itemHelper.getNewMessageCount();
	}

	@Subscribe(threadMode = ThreadMode.MainThread)
	public void onCurrentUserModifiedEvent(OnCurrentUserModifiedEvent event) {
		// Redraws from the cached user; this also wires the header listeners if no fetch has
		// succeeded yet.
		user = App.getCurrentUser();
		updateUserView();
	}

	@Subscribe(threadMode = ThreadMode.MainThread)
	public void onUpdateOneWeiboDraftEvent(OnUpdateOneWeiboDraftEvent event) {

	}

	@Subscribe(threadMode = ThreadMode.MainThread)
	public void onEventMainThread(UpdateNewMessageCountEvent event) {
		// Refreshes the new-message prompt drawn by ProfileItemHelper.
		itemHelper.updateNewMsgPromptView();
	}

}
