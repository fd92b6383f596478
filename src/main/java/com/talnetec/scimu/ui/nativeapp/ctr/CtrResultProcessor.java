/*
 * Builds and drives the on-screen list for marking each student of a roll call, and tallies the
 * results. process inflates one row per Student into llContainer, showing avatar, name, id and two
 * buttons whose selected state reflects the status. Status -1 means unhandled, 0 means attended,
 * and any other value is shown on the second button. Taps on a button or on the row change the
 * Student object in place through updateStudentStatus, and a student's first handling moves its
 * row to the bottom. count then walks the same list and fills the counters the getters return, so
 * it must run after changes and before they are read.
 */
package com.talnetec.scimu.ui.nativeapp.ctr;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixvaren.android.utils.image.load.LoadImageUtil;

import com.talnetec.scimu.R;
import com.talnetec.scimu.model.AttachPic;
import com.talnetec.scimu.model.BaseModel;
import com.talnetec.scimu.model.Student;
import com.talnetec.scimu.util.ui.ImageBrowserActivity;

import java.util.ArrayList;
import java.util.List;

public class CtrResultProcessor {
	private LinearLayout llContainer;
	private List<BaseModel> studentList;
	private Context context;
	/**
	 * These counters are filled only by count() and keep their last values until it runs again.
	 */
	private int unHandledCount;
	private int attenedCount;
	private int unAttendedCount;
	private int leaveEarlyCount;
	private int leaveCount;
	private int comeLateCount;

	/**
	 * Both are created only on Honeycomb and later, and moveItemToBottom checks the same version
	 * before using them.
	 */
	private ObjectAnimator apperaingAnimator;
	private LayoutTransition transition;

	public CtrResultProcessor(Context context, LinearLayout llContainer,
			List<BaseModel> studentList) {
		this.context = context;
		this.llContainer = llContainer;
		this.studentList = studentList;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			transition = new LayoutTransition();
			llContainer.setLayoutTransition(transition);
			// The null target and single value are placeholders. moveItemToBottom sets the start
			// offset before each move, and the LayoutTransition applies the animator to the child
			// being added.
			apperaingAnimator = ObjectAnimator.ofFloat(null, "translationY",
					0.0f);
		}
	}

	/**
	 * Each call appends one row per student to llContainer without removing rows already there.
	 */
	public void process() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		for (BaseModel model : studentList) {
			Student student = (Student) model;

			LinearLayout llItem = (LinearLayout) View.inflate(context,
					R.layout.item_auto_ctr_student, null);
			ImageView ivAvatar = (ImageView) llItem
					.findViewById(R.id.iv_avatar);
			TextView tvName = (TextView) llItem.findViewById(R.id.tv_name);
			TextView tvId = (TextView) llItem.findViewById(R.id.tv_student_id);
			View content = llItem.findViewById(R.id.ll_content);
			Button btnAttented = (Button) llItem.findViewById(R.id.btn_attented);
			Button btnUnAttented = (Button) llItem
					.findViewById(R.id.btn_unattented);

			LoadImageUtil.loadImage(context, student.getFace(),
					R.drawable.default_avatar_in_message,
					R.drawable.default_avatar_in_message, ivAvatar);
			// The avatar URL is kept on the view so the shared avatar listener knows which picture
			// to open.
			ivAvatar.setTag(R.integer.global_image_tag_one, student.getFace());
			ivAvatar.setOnClickListener(onClickAvatar);

			tvName.setText(student.getName());
			tvId.setText("(" + student.getId() + ")");

			// The same Student object is tagged on the content area and on both buttons, so every
			// shared listener edits the list's own model.
			content.setTag(student);
			content.setOnClickListener(contentClickLis);

			btnAttented.setTag(student);
			btnAttented.setOnClickListener(attentedBtnClickLis);

			btnUnAttented.setTag(student);
			btnUnAttented.setOnClickListener(unattentedBtnClickLis);

			int currentStatus = student.getStatus();
			// A row counts as selected once the student has any status other than -1.
			llItem.setSelected(currentStatus != -1);

			if (currentStatus == -1) {
				btnAttented.setSelected(false);
				btnUnAttented.setSelected(false);
			} else if (currentStatus == 0) {
				btnAttented.setSelected(true);
				btnUnAttented.setSelected(false);
			} else {
				btnAttented.setSelected(false);
				btnUnAttented.setSelected(true);
				btnUnAttented.setText(student.getStatusStringRes());
			}

			llContainer.addView(llItem, lp);
		}

	}

	/**
	 * Opens the image browser with a one-picture list built from the tagged avatar URL; the other
	 * AttachPic fields are null.
	 */
	private OnClickListener onClickAvatar = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, ImageBrowserActivity.class);
			ArrayList<AttachPic> picList = new ArrayList<AttachPic>();
			picList.add(new AttachPic(null, null, (String) v
					.getTag(R.integer.global_image_tag_one)));
			intent.putExtra("pics", picList);
			context.startActivity(intent);
		}
	};

	private OnClickListener contentClickLis = new OnClickListener() {

		@Override
		public void onClick(final View v) {
			final Student student = (Student) v.getTag();
			int currentStatus = student.getStatus();

			// The items follow status order 0 to 4, so the chosen index is used directly as the
			// new status. For an unhandled student, -1 leaves no item checked.
			final String[] itemArray = new String[] {
					context.getString(R.string.attended),
					context.getString(R.string.unattended),
					context.getString(R.string.come_late),
					context.getString(R.string.leave_early),
					context.getString(R.string.leave) };

			AlertDialog.Builder b = new AlertDialog.Builder(context);
			b.setSingleChoiceItems(itemArray, currentStatus,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// updateStudentStatus takes v's parent as the row, so the content area
							// and both buttons must be direct children of the row root for the
							// button lookups and the move to hit the right view.
							updateStudentStatus(v, student, whichButton);
							dialog.dismiss();
						}
					});
			b.create().show();
		}
	};

	private OnClickListener attentedBtnClickLis = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Student student = (Student) v.getTag();
			updateStudentStatus(v, student, 0);
		}
	};

	private OnClickListener unattentedBtnClickLis = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Student student = (Student) v.getTag();
			updateStudentStatus(v, student, 1);
		}
	};

	/**
	 * Reused buffers for the on-screen positions in moveItemToBottom.
	 */
	private int[] startLocation = new int[2];
	private int[] endLocation = new int[2];

	/**
	 * Does nothing when the status is unchanged. Otherwise an unhandled row is marked selected and
	 * moved first. The status is then stored and the buttons updated: 0 selects the first button
	 * and resets the second to the unattended label, and any other value selects the second with
	 * the status's own label.
	 */
	private void updateStudentStatus(View clickedView, Student student,
			int newStatus) {
		int currentStatus = student.getStatus();
		if (newStatus != currentStatus) {
			View item = (View) clickedView.getParent();

			Button btnAttened = (Button) item.findViewById(R.id.btn_attented);
			Button btnUnAttened = (Button) item
					.findViewById(R.id.btn_unattented);

			if (currentStatus == -1) {
				item.setSelected(true);
				// 说明已经被处理过了，则将之移到最后面去
				moveItemToBottom(item);
			}

			student.setStatus(newStatus);

			if (newStatus == 0) {// 状态为"签到"
				btnAttened.setSelected(true);
				btnUnAttened.setSelected(false);
				btnUnAttened.setText(R.string.unattended);

			} else {
				btnAttened.setSelected(false);
				btnUnAttened.setSelected(true);
				btnUnAttened.setText(student.getStatusStringRes());
			}
		}
	}

	/**
	 * The start offset is the row's window y minus the last row's y, read before removal. For
	 * example, a row at 300 with the last row at 900 gives -600, so the re-added row starts 600
	 * pixels above its new place and slides down to 0. Below Honeycomb nothing happens and the row
	 * stays where it is.
	 */
	private void moveItemToBottom(View item) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			llContainer.getChildAt(llContainer.getChildCount() - 1)
					.getLocationInWindow(endLocation);
			item.getLocationInWindow(startLocation);
			apperaingAnimator.setFloatValues(startLocation[1] - endLocation[1],
					0.0f);
			transition.setAnimator(LayoutTransition.APPEARING,
					apperaingAnimator);
			llContainer.removeView(item);
			llContainer.addView(item, llContainer.getChildCount());
		}
	}

	/**
	 * Zeroes every counter, then counts statuses -1 to 4 once per student. Any other value is
	 * counted nowhere, so the counters can sum to less than the list size.
	 */
	public void count() {
		attenedCount = 0;
		unAttendedCount = 0;
		unHandledCount = 0;
		leaveCount = 0;
		comeLateCount = 0;
		leaveEarlyCount = 0;
		unHandledCount = 0;

		for (BaseModel bm : studentList) {
			Student student = (Student) bm;
			switch (student.getStatus()) {
			case -1:
				unHandledCount++;
				break;
			case 0:
				attenedCount++;
				break;
			case 1:
				unAttendedCount++;
				break;
			case 2:
				comeLateCount++;
				break;
			case 3:
				leaveEarlyCount++;
				break;
			case 4:
				leaveCount++;
				break;
			}
		}
	}

	/**
	 * Each getter returns the total from the latest count() call.
	 */
	public int getUnHandledCount() {
		return unHandledCount;
	}

	public int getAttenedCount() {
		return attenedCount;
	}

	public int getUnAttendedCount() {
		return unAttendedCount;
	}

	public int getLeaveEarlyCount() {
		return leaveEarlyCount;
	}

	public int getLeaveCount() {
		return leaveCount;
	}

	public int getComeLateCount() {
		return comeLateCount;
	}

}
