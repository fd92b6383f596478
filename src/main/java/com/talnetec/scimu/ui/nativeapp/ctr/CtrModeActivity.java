/*
 * Menu screen for one course's roll call, offering auto, random, history and statistics modes. The
 * course comes in as the "course" intent extra and is passed on to each native mode screen, which
 * slides up from the bottom. Closing this screen slides it down. The statistics button instead
 * opens a WebActivity on a server URL built from the course, the stored token and the current
 * user's code.
 */
package com.talnetec.scimu.ui.nativeapp.ctr;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.talnetec.scimu.App;
import com.talnetec.scimu.AppConfig;
import com.talnetec.scimu.R;
import com.talnetec.scimu.local.AppLocalCache;
import com.talnetec.scimu.model.Course;
import com.talnetec.scimu.ui.BaseActivity;
import com.talnetec.scimu.util.ui.WebActivity;

public class CtrModeActivity extends BaseActivity {

	private Course course;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ctr_mode);
		llContentContainer.setBackgroundColor(0xf2ffffff);
		init();
	}

	private void init() {
		// The course is read once here and reused by every button.
		course = (Course) getIntent().getSerializableExtra("course");
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		findViewById(R.id.ibtn_auto).setOnClickListener(this);
		findViewById(R.id.ibtn_random).setOnClickListener(this);
		findViewById(R.id.ibtn_history).setOnClickListener(this);
		findViewById(R.id.ibtn_count_up).setOnClickListener(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			back();
			break;
		case R.id.ibtn_auto:
			Intent i = new Intent(CtrModeActivity.this, AutoCtrActivity1.class);
			i.putExtra("course", course);
			startActivity(i);
			overridePendingTransition(R.anim.bottom_to_top, R.anim.none);
			break;
		case R.id.ibtn_random:
			Intent i1 = new Intent(CtrModeActivity.this, ChooseRandomCtrCountActivity.class);
			i1.putExtra("course", course);
			startActivity(i1);
			overridePendingTransition(R.anim.bottom_to_top, R.anim.none);
			break;
		case R.id.ibtn_history:
			Intent i2 = new Intent(CtrModeActivity.this, CtrHistoryActivity.class);
			i2.putExtra("course", course);
			startActivity(i2);
			overridePendingTransition(R.anim.bottom_to_top, R.anim.none);
			break;
		case R.id.ibtn_count_up:
			Intent i3=new Intent(CtrModeActivity.this, WebActivity.class);
			// For course type 1 the label is just the course name. Any other type appends the day
			// of week and a lesson label containing the lesson number, separated by hyphens.
			String name="";
			if(course.getType()==1){
				name=course.getName();
			}else{
				name=course.getName()+"-"+course.getDayOfWeek()+"-"+"第"+course.getLesson()+"节";
			}
			// All values go into the URL as path segments after /RollCallApi/statics. The order is
			// course_id, course, access_token, code, course_type. The name is encoded, as it may hold
			// a slash, a space or another reserved character.
			i3.putExtra("url", AppConfig.SERVER_ROOT_URL+"index.php/api"+"/RollCallApi/statics/course_id/"+
							course.getId()+"/course/"+Uri.encode(name)+"/access_token/"+AppLocalCache.getToken()+"/code/"+
							App.getCurrentUser().getCode()+"/course_type/"+course.getType());
			// Unlike the other buttons, this one starts its screen without the slide-up animation.
			startActivity(i3);
			break;
		}

	}

	@Override
	public void onBackPressed() {
		back();
	}

	/**
	 * Matches the exit animation of the other roll-call screens: no enter animation, with this
	 * screen sliding down.
	 */
	private void back() {
		finish();
		overridePendingTransition(R.anim.none, R.anim.top_to_bottom);
	}
}
