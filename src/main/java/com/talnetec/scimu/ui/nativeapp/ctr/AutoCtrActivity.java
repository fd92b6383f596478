/*
 * Runs one automatic roll call for the course passed under the "course" extra, spinning an image
 * while a background task asks CtrBiz for the result. init builds the animation and looks up the
 * views, then starts autoCtr. After an error, the loading view's reload action reruns the same
 * request. On success the returned list and the course go to AutoCtrProcessActivity and this
 * screen finishes; each error callback hides the content and shows an error in the loading view.
 * Both the cancel button and the back key ask for confirmation before closing, and onDestroy
 * cancels the latest task.
 */
package com.talnetec.scimu.ui.nativeapp.ctr;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import cn.ixvaren.android.utils.PromptOkCancel;
import cn.ixvaren.android.view.loadingview.OnReloadListener;
import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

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
public class AutoCtrActivity extends BaseActivity {

	/**
	 * Length of one animation cycle in milliseconds; over 5000 ms the 720-degree turn runs at 144
	 * degrees per second.
	 */
	static final int ROTATION_ANIMATION_DURATION = 5000;
	/** 自动点名 */
	private BizDataAsyncTask<List<BaseModel>> autoCtrTask;
	/** 当前课程 */
	private Course course;
	/** 加载框 */
	private CtrLoadingView loadingView;
	/**
	 * Area shown while the request loads and set to GONE whenever it ends in an error.
	 */
	private View content;
	/** 加载动画的图片 */
	private ImageView ivLoading;
	/** 旋转动画 */
	private Animation mRotateAnimation;
	/** 加载动画的插值器 */
	private Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auto_ctr);
		// ARGB colour: alpha 0xf2 (242 of 255, about 95% opaque) over white.
		llContentContainer.setBackgroundColor(0xf2ffffff);
		
		init();
	}

	private void init() {
		// Must be read before autoCtr runs, because doExecute calls course.getId(); a missing
		// extra leaves course null.
		course = (Course) getIntent().getSerializableExtra("course");
		
		// Two full turns per cycle around the image's own centre (0.5, 0.5 relative to itself).
		// With linear interpolation and infinite RESTART repeats, the spin never eases or stops.
		mRotateAnimation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
		mRotateAnimation.setDuration(ROTATION_ANIMATION_DURATION);
		mRotateAnimation.setRepeatCount(Animation.INFINITE);
		mRotateAnimation.setRepeatMode(Animation.RESTART);
			
		content = findViewById(R.id.ll);
		loadingView = (CtrLoadingView) findViewById(R.id.ctr_loading_view_id);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		ivLoading = (ImageView) findViewById(R.id.iv_loading);
		ivLoading.startAnimation(mRotateAnimation);
		loadingView.setOnReloadListener(new OnReloadListener() {

			@Override
			public void onReload() {
				autoCtr();
			}
		});
		
		autoCtr();
	}
	
	private void autoCtr() {
		// Each call builds a new task and overwrites the field, so after a reload onDestroy
		// cancels only the most recent one.
		autoCtrTask = new BizDataAsyncTask<List<BaseModel>>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				
				content.setVisibility(View.VISIBLE);
				loadingView.showForLoading();
			}
			
			@Override
			protected void onExecuteSucceeded(List<BaseModel> result) {
				Intent i = new Intent(AutoCtrActivity.this, AutoCtrProcessActivity.class);
				// putExtra needs a Serializable, hence the cast, which succeeds only if CtrBiz
				// returned an ArrayList.
				i.putExtra("unattened_students", (ArrayList<BaseModel>) result);
				i.putExtra("course", course);
				startActivity(i);
				// The next screen slides up from the bottom; finishing afterwards keeps this
				// screen out of the back stack.
				overridePendingTransition(R.anim.bottom_to_top, R.anim.none);
				finish();
			}
			
			@Override
			protected List<BaseModel> doExecute() throws ZYException, BizFailure {
				return CtrBiz.autoCtr(course.getId());
			}
			
			@Override
			protected void onNetworkNotAvailable() {
				content.setVisibility(View.GONE);
				loadingView.showForError(R.string.network_not_available);
			}
			
			@Override
			protected void onExecuteFailure(BizFailure failure) {
				super.onExecuteFailure(failure);
				
				content.setVisibility(View.GONE);
				loadingView.showForError();
			}
			
			@Override
			protected void onExecuteException(ZYException exception) {
				super.onExecuteException(exception);
				
				content.setVisibility(View.GONE);
				loadingView.showForError();
			}
			
			@Override
			protected void onOperationTimeout() {
				content.setVisibility(View.GONE);
				loadingView.showForError(R.string.msg_opreation_timeout);
			}
		};
		
		autoCtrTask.execute();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			
			new PromptOkCancel(this) {
				
				@Override
				protected void onOk() {
					back();
				}
			}.show(R.string.prompt, R.string.prompt_cancel_auto_ctr);
			
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		new PromptOkCancel(this) {
			
			@Override
			protected void onOk() {
				back();
			}
		}.show(R.string.prompt, R.string.prompt_cancel_auto_ctr);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Null only if autoCtr never ran; otherwise this cancels the latest request.
		if (autoCtrTask != null) {
			autoCtrTask.cancel(true);
		}
	}
	
	private void back() {
		// The transition is overridden right after finish so this screen slides down out of view.
		finish();
		overridePendingTransition(R.anim.none, R.anim.top_to_bottom);
	}
}
