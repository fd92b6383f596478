/*
 * Runs timed automatic roll call. The user picks a countdown from a grid of time items, the server
 * starts roll call for that many seconds, a countdown is shown, and then the list of absent
 * students is fetched. fillllCountdownTimeChoosePanel builds the grid, and onTimeItemClickLis
 * marks only the tapped item selected. The start button runs autoCtr, whose success starts
 * countdownHandler ticking once a second. When the count passes zero, getAutoCtrResult loads the
 * list and hands it, with the course, to AutoCtrProcessActivity. isStartingAutoCtr blocks repeat
 * starts while a start request is pending, and isAutoCtring makes the button and the back key ask
 * before leaving.
 */
package com.talnetec.scimu.ui.nativeapp.ctr;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixvaren.android.utils.DensityUtil;
import cn.ixvaren.android.utils.PromptOkCancel;
import cn.ixvaren.android.view.loadingview.OnReloadListener;
import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.talnetec.scimu.App;
import com.talnetec.scimu.R;
import com.talnetec.scimu.api.biz.CtrBiz;
import com.talnetec.scimu.api.biz.task.BizDataAsyncTask;
import com.talnetec.scimu.model.BaseModel;
import com.talnetec.scimu.model.Course;
import com.talnetec.scimu.ui.BaseActivity;
import com.talnetec.scimu.widget.CtrLoadingView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class AutoCtrActivity1 extends BaseActivity {

	/**
	 * Milliseconds per animation cycle, so the 720-degree turn runs at 144 degrees per second.
	 */
	static final int ROTATION_ANIMATION_DURATION = 5000;
	/** 自动点名 */
	private BizDataAsyncTask<Integer> autoCtrTask;
	/** 读取点名结果 */
	private BizDataAsyncTask<List<BaseModel>> getAutoCtrResultTask;
	/** 当前课程 */
	private Course course;
	/** 加载框 */
	private CtrLoadingView loadingView;
	/** 自定义倒计时输入框 */
	private EditText edtCustomCountdownTime;
	/**
	 * Holds the time grid; it is set to GONE as soon as a start request begins.
	 */
	private View countdownTimeChoosePanerlContainer;
	/**
	 * Shown with the countdown once the server accepts the start, and hidden again while results
	 * are fetched.
	 */
	private View autoCtrPanelContainer;
	/**
	 * Each child's tag is its TimeItem, which both the click listener and
	 * getSelectedCountdownSecond read back.
	 */
	private RelativeLayout rlCountdownTimeChoosePanel;
	private TextView tvCountdown;
	/**
	 * Starts roll call at first. After a successful start it reads cancel, and a tap asks to
	 * leave.
	 */
	private Button btnStartOrCancel;
	/** 加载动画的图片 */
	private ImageView ivLoading;
	/** 旋转动画 */
	private Animation mRotateAnimation;
	/** 加载动画的插值器 */
	private Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();
	/** 倒计时剩余的时间（单位：秒） */
	private int countdownSecond;
	/** 是否点击开启按钮，但还没返回结果 */
	private boolean isStartingAutoCtr;
	/** 是否点名中 */
	private boolean isAutoCtring;
	
	/**
	 * Created with the default constructor during activity construction, so it runs on the main
	 * looper. Each message shows the current count, then decrements it. Starting from 3, it shows
	 * 3, 2, 1 and 0; after 0 the count becomes -1, so results are fetched about 3 seconds after
	 * the first tick and no further message is queued.
	 */
	private Handler countdownHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			tvCountdown.setText(getString(R.string.waiting_sign_with_countdown, countdownSecond));
			countdownSecond--;

			if (countdownSecond == -1) {
				//倒计时结束
				getAutoCtrResult();
			} else {
				// The message code 1 matches removeMessages(1) in onDestroy, which breaks this
				// chain.
				countdownHandler.sendEmptyMessageDelayed(1, DateUtils.SECOND_IN_MILLIS);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auto_ctr1);
		// ARGB: alpha 0xf2 (about 95% opaque) over white.
		llContentContainer.setBackgroundColor(0xf2ffffff);
		
		init();
	}

	private void init() {
		course = (Course) getIntent().getSerializableExtra("course");
		
		mRotateAnimation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
		mRotateAnimation.setDuration(ROTATION_ANIMATION_DURATION);
		mRotateAnimation.setRepeatCount(Animation.INFINITE);
		mRotateAnimation.setRepeatMode(Animation.RESTART);
			
		autoCtrPanelContainer = findViewById(R.id.ll_auto_ctr_panel_container);
		countdownTimeChoosePanerlContainer = findViewById(R.id.ll_countdown_time_choose_panel_container);
		
		rlCountdownTimeChoosePanel = (RelativeLayout) findViewById(R.id.rl_countdown_time_choose_panel);
		tvCountdown = (TextView) findViewById(R.id.tv_auto_ctr_countdown);
		loadingView = (CtrLoadingView) findViewById(R.id.ctr_loading_view_id);
		btnStartOrCancel = (Button) findViewById(R.id.btn_start_or_cancel);
		btnStartOrCancel.setOnClickListener(this);
		ivLoading = (ImageView) findViewById(R.id.iv_loading);
		ivLoading.startAnimation(mRotateAnimation);
		// At first a retry restarts roll call with the current selection; getAutoCtrResult later
		// replaces this listener.
		loadingView.setOnReloadListener(new OnReloadListener() {

			@Override
			public void onReload() {
				autoCtr(getSelectedCountdownSecond());
			}
		});
		
		fillllCountdownTimeChoosePanel();
	}
	private void autoCtr(final int countdownSecond) {
		// Set before execution and cleared in onPostExecute, so onClick ignores the start button
		// while this request is pending.
		isStartingAutoCtr = true;
		autoCtrTask = new BizDataAsyncTask<Integer>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				loadingView.showForLoading();
				countdownTimeChoosePanerlContainer.setVisibility(View.GONE);
			}
			
			@Override
			protected void onExecuteSucceeded(Integer result) {
				isAutoCtring = true;
				btnStartOrCancel.setText(R.string.cancel);
				btnStartOrCancel.setBackgroundResource(R.drawable.ctr_btn_gray_selector);
				autoCtrPanelContainer.setVisibility(View.VISIBLE);
				loadingView.hide();
				
				countdownTimeChoosePanerlContainer.setVisibility(View.GONE);
				// The parameter shadows the field, hence the qualified name. The field is set only
				// after the server accepts the start, and the handler counts it down.
				AutoCtrActivity1.this.countdownSecond = countdownSecond;
				// The first tick is sent at once, so the starting value shows without a one-second
				// wait.
				countdownHandler.sendEmptyMessage(1);
			}
			
			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				
				isStartingAutoCtr = false;
			}
			
			@Override
			protected Integer doExecute() throws ZYException, BizFailure {
				// Uses the final parameter; the field may still hold an earlier value at this
				// point.
				return CtrBiz.startAutoCtr(course.getId(), countdownSecond);
			}
			
			@Override
			protected void onNetworkNotAvailable() {
				// The time grid stays GONE after onPreExecute, so recovery goes through the reload
				// action.
				loadingView.showForError(R.string.network_not_available);
			}
			
			@Override
			protected void onExecuteFailure(BizFailure failure) {
				super.onExecuteFailure(failure);
				
				loadingView.showForError();
			}
			
			@Override
			protected void onExecuteException(ZYException exception) {
				super.onExecuteException(exception);
				
				loadingView.showForError();
			}
			
			@Override
			protected void onOperationTimeout() {
				loadingView.showForError(R.string.msg_opreation_timeout);
			}
		};
		
		autoCtrTask.execute();
	}
	
	private void getAutoCtrResult() {
		
		getAutoCtrResultTask = new BizDataAsyncTask<List<BaseModel>>(true) {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				
				// Swaps the reload listener, so any retry from now on fetches results instead of
				// restarting roll call.
				autoCtrPanelContainer.setVisibility(View.GONE);
				loadingView.showForLoading();
				
				loadingView.setOnReloadListener(new OnReloadListener() {
					
					@Override
					public void onReload() {
						getAutoCtrResult();
					}
				});
			}
			
			@Override
			protected void onExecuteSucceeded(List<BaseModel> result) {
				Intent i = new Intent(AutoCtrActivity1.this, AutoCtrProcessActivity.class);
				// The cast succeeds only if CtrBiz returned an ArrayList; putExtra needs a
				// Serializable.
				i.putExtra("unattened_students", (ArrayList<BaseModel>) result);
				i.putExtra("course", course);
				startActivity(i);
				overridePendingTransition(R.anim.bottom_to_top, R.anim.none);
				finish();
			}
			
			@Override
			protected List<BaseModel> doExecute() throws ZYException, BizFailure {
				return CtrBiz.getAutoCtrResult(course.getId());
			}
			
			@Override
			protected void onNetworkNotAvailable() {
				loadingView.showForError(R.string.network_not_available);
			}
			
			@Override
			protected void onExecuteFailure(BizFailure failure) {
				super.onExecuteFailure(failure);
				
				loadingView.showForError();
			}
			
			@Override
			protected void onExecuteException(ZYException exception) {
				super.onExecuteException(exception);
				
				loadingView.showForError();
			}
			
			@Override
			protected void onOperationTimeout() {
				loadingView.showForError(R.string.msg_opreation_timeout);
			}
		};
		
		getAutoCtrResultTask.execute();
	}
	
	/**
	 * Becomes true on the first tap on a time item and is never reset; until then the start button
	 * only shows a hint.
	 */
	private boolean isCountdownTimeSelected = false;
	/**
	 * Returns the seconds of the first child whose TimeItem is selected, or 15 if none is. Every
	 * child must carry a TimeItem tag.
	 */
	private int getSelectedCountdownSecond() {
		int second = 15;
		for (int i = 0; i < rlCountdownTimeChoosePanel.getChildCount(); i++) {
			View child = rlCountdownTimeChoosePanel.getChildAt(i);
			final TimeItem item = (TimeItem) child.getTag();
			if (item.isSelected()) {
				second = item.getSecond();
				break;
			};
		}

		return second;
	}
	
	private void fillllCountdownTimeChoosePanel() {
		int space = getResources().getDimensionPixelSize(R.dimen.double_common_margin);
		// Three columns and four equal gaps: left edge, between columns and right edge. On a 1080
		// px screen with a 30 px gap, the width is (1080-120)/3 = 320, and column 2 starts at
		// 2*(30+320)+30 = 730 and ends at 1050.
		int itemWidth = (App.getScreenWidth() - space * 4) / 3;
		int itemHeight = DensityUtil.dip2px(this, 43);
		
		List<TimeItem> itemList = TimeItem.genCommonTimeItemList();
		// Clearing first keeps a repeated call from stacking duplicate items.
		rlCountdownTimeChoosePanel.removeAllViews();
		
		int itemCount = itemList.size();
		for (int i = 0; i < itemCount; i++) {
			RelativeLayout.LayoutParams itemLp = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
			View itemView = null;
			final TimeItem timeItem = itemList.get(i);
			
			final TextView tv = new TextView(this);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(getResources().getColor(R.color.white));
			tv.setTextSize(15);
			tv.setBackgroundResource(R.drawable.time_item_tv_bg_selector);
			// The initial highlight follows whatever selection genCommonTimeItemList set.
			tv.setSelected(timeItem.isSelected());
			tv.setText(new StringBuilder().append(timeItem.getValue())
					.append(getString(timeItem.getTimeUnit().getNameRes()))
					.toString());
			tv.setTag(timeItem);
			tv.setOnClickListener(onTimeItemClickLis);
			
			itemView = tv;
			
			// Item 4 lands in row 1, column 1, with top margin space+itemHeight. The first row has
			// no top gap, unlike the left gap of the columns.
			int row = i / 3;//求行索引
			int column = i % 3;//求列索引
			int marginTop = row * (space + itemHeight);
			int marginLeft = column * (space + itemWidth) + space;
			
			itemLp.setMargins(marginLeft, marginTop, 0, 0);
			rlCountdownTimeChoosePanel.addView(itemView, itemLp);
		}
	}
	
	private View.OnClickListener onTimeItemClickLis = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			isCountdownTimeSelected = true;
			
			// Turns the start button blue once any item has been chosen.
			btnStartOrCancel.setBackgroundResource(R.drawable.ctr_btn_blue_selector);
			int count = rlCountdownTimeChoosePanel.getChildCount();
			for (int i = 0; i < count; i++) {
				View childItem = rlCountdownTimeChoosePanel.getChildAt(i);
				TimeItem item = (TimeItem) childItem.getTag();
				// Matches by view identity and keeps the view's drawn state and its TimeItem flag
				// in step; getSelectedCountdownSecond reads the flag.
				if (v == childItem) {
					childItem.setSelected(true);
					item.setSelected(true);
				} else {
					childItem.setSelected(false);
					item.setSelected(false);
				}
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_start_or_cancel:
			if (!isCountdownTimeSelected) {
				App.Logger.t(this, R.string.please_choose_ctr_countdown_time);
				break;
			}
			
			// Taps during a pending start do nothing. Once roll call is running, the same button
			// asks to confirm leaving.
			if (!isStartingAutoCtr) {
				if (isAutoCtring) {
					new PromptOkCancel(this) {
						@Override
						protected void onOk() {
							back();
						}
					}.show(R.string.prompt, R.string.prompt_cancel_auto_ctr);
				} else {
					autoCtr(getSelectedCountdownSecond());
				}
			}
			
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// The back key closes at once unless roll call is running.
		if (isAutoCtring) {
			new PromptOkCancel(this) {
				
				@Override
				protected void onOk() {
					back();
				}
			}.show(R.string.prompt, R.string.prompt_cancel_auto_ctr);
		} else {
			back();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Pending ticks are removed first so the handler cannot start a result fetch after the
		// screen is gone.
		countdownHandler.removeMessages(1);
		
		if (autoCtrTask != null) {
			autoCtrTask.cancel(true);
		}
		
		if (getAutoCtrResultTask != null) {
			getAutoCtrResultTask.cancel(true);
		}
		super.onDestroy();
	}
	
	private void back() {
		// The transition is overridden right after finish so the screen slides down out of view.
		finish();
		overridePendingTransition(R.anim.none, R.anim.top_to_bottom);
	}
}
