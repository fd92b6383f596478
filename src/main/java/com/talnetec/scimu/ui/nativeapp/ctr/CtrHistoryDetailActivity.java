/*
 * Shows the students of one saved roll-call record and lets the user change a single student's
 * status. The record arrives as the "ctr_history" intent extra. getDetail loads its students in
 * the background and keeps the full list in allStudentList and a filtered copy in curStudentList.
 * Only after that load succeeds does setStudentView build the adapter and the search listener.
 * Typing in the key field refilters curStudentList in place and refreshes the list. Tapping a row
 * opens a status picker and then a confirm prompt, and update sends the change to the server,
 * restoring the old status if the call fails.
 */
package com.talnetec.scimu.ui.nativeapp.ctr;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixvaren.android.utils.PromptOkCancel;
import cn.ixvaren.android.view.loadingview.OnReloadListener;
import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.talnetec.scimu.R;
import com.talnetec.scimu.adapter.ZYAdapter;
import com.talnetec.scimu.api.biz.CtrBiz;
import com.talnetec.scimu.api.biz.task.BizDataAsyncTask;
import com.talnetec.scimu.model.BaseModel;
import com.talnetec.scimu.model.CtrHistory;
import com.talnetec.scimu.model.Student;
import com.talnetec.scimu.ui.BaseActivity;
import com.talnetec.scimu.widget.CtrLoadingView;

import java.util.ArrayList;
import java.util.List;

public class CtrHistoryDetailActivity extends BaseActivity {

	private ListView lvHistory;
	private CtrHistory history;
	private List<BaseModel> allStudentList;
	private List<BaseModel> curStudentList;
	private BizDataAsyncTask<List<BaseModel>> getDetailTask;

	private EditText edtKey;
	private CtrLoadingView loadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ctr_history_detail);
		// 0xf2ffffff is an ARGB value: a mostly opaque white behind the content.
		llContentContainer.setBackgroundColor(0xf2ffffff);
		init();
	}

	private void init() {
		// The record must be present, because getDetail and update both read its course id,
		// roll-call time and types.
		history = (CtrHistory) getIntent().getSerializableExtra("ctr_history");
		lvHistory = (ListView) findViewById(R.id.lv_student);
		loadingView = (CtrLoadingView) findViewById(R.id.ctr_loading_view_id);
		// The reload action just reruns getDetail, so a failed load can be retried from the error
		// view.
		loadingView.setOnReloadListener(new OnReloadListener() {

			@Override
			public void onReload() {
				getDetail();

			}
		});
		edtKey = (EditText) findViewById(R.id.edt_key);
		// The cancel button routes to this activity's onClick, which closes the screen with the
		// slide-down animation.
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		getDetail();
	}

	/**
	 * Rebuilds curStudentList in place, keeping the same list object that was handed to
	 * SelfAdapter. An empty key restores every student. Otherwise only students whose
	 * isMatching(key) is true are kept, in their original order. The caller trims the key, so a
	 * key of only spaces counts as empty. This needs both lists to have been set by a successful
	 * load, and every element to be a Student.
	 */
	private void searchMatchingStudent(String key) {
		curStudentList.clear();
		if (key.equals("")) {
			curStudentList.addAll(allStudentList);
			return;
		}
		for (int i = 0; i < allStudentList.size(); i++) {
			Student student = (Student) allStudentList.get(i);
			if (student.isMatching(key)) {
				curStudentList.add(student);
			}
		}
	}

	private void setStudentView() {
		edtKey.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Filtering before notifying makes the ListView redraw from the updated
				// curStudentList.
				searchMatchingStudent(s.toString().trim());
				adapter.notifyDataSetChanged();
			}
		});
		this.findViewById(R.id.iv_search).setOnClickListener(this);
		adapter = new SelfAdapter(curStudentList, this);
		lvHistory.setAdapter(adapter);
	}

	private SelfAdapter adapter;

	/**
	 * onPreExecute shows the loading view. doExecute asks CtrBiz for the record's students by
	 * course id, roll-call time and course type. On success the lists are set up and the views are
	 * built. An exception and a business failure both switch the loading view to its error state,
	 * and onReload can retry from there.
	 */
	private void getDetail() {
		getDetailTask = new BizDataAsyncTask<List<BaseModel>>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				loadingView.showForLoading();
			}

			@Override
			protected void onExecuteSucceeded(List<BaseModel> result) {
				allStudentList = result;
				// A separate list, so filtering never changes allStudentList.
				curStudentList = new ArrayList<BaseModel>();
				curStudentList.addAll(allStudentList);
				loadingView.hide();
				setStudentView();
			}

			@Override
			protected List<BaseModel> doExecute() throws ZYException,
					BizFailure {
				return CtrBiz.getCtrHistoryDetail(history.getCourseId(),
						history.getCtrTime(), history.getCourseType());
			}

			@Override
			protected void onExecuteException(ZYException exception) {
				super.onExecuteException(exception);
				loadingView.showForError();
			}

			@Override
			protected void onExecuteFailure(BizFailure failure) {
				super.onExecuteFailure(failure);
				loadingView.showForError();
			}
		};
		getDetailTask.execute();
	}

	/**
	 * Renders one row per student, showing the name, the id in parentheses and a coloured status
	 * label, and wires each row tap to the status picker.
	 */
	private class SelfAdapter extends ZYAdapter {

		public SelfAdapter(List<BaseModel> baseModels, Context context) {
			super(baseModels, context);
		}

		@Override
		public View getView(int position, View converView, ViewGroup parent) {
			ViewHolder vh = null;
			// View holder pattern: a new row inflates the layout and stores its three TextViews
			// under the viewholder tag, and a recycled row gets them back from that tag.
			if (converView == null) {
				vh = new ViewHolder();
				converView = View.inflate(context,
						R.layout.item_ctr_history_student, null);
				vh.tvName = (TextView) converView.findViewById(R.id.tv_name);
				vh.tvStudentId = (TextView) converView
						.findViewById(R.id.tv_student_id);
				vh.tvStatus = (TextView) converView
						.findViewById(R.id.tv_status);
				converView.setTag(R.string.convertview_viewholder_tag, vh);
			} else {
				vh = (ViewHolder) converView
						.getTag(R.string.convertview_viewholder_tag);
			}

			Student student = (Student) baseModelList.get(position);
			vh.tvName.setText(student.getName());
			vh.tvStudentId.setText("(" + student.getId() + ")");
			vh.tvStatus.setText(student.getStatusStringRes());
			vh.tvStatus.setTextColor(context.getResources().getColor(
					student.getStatusColorRes()));

			// The row's current student is stored under a separate tag, so the shared listener
			// finds the right student even after the row is recycled for another position.
			converView.setTag(R.string.convertview_clicklistener_tag, student);

			converView.setOnClickListener(lis);

			return converView;

		}

		/**
		 * One listener is shared by all rows. It opens a single-choice dialog over the
		 * ctr_student_status array with the student's current status pre-checked, so status values
		 * also serve as indexes into that array. Picking the same index just closes the dialog,
		 * and a different index goes on to the confirm prompt.
		 */
		View.OnClickListener lis = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final Student student = (Student) v
						.getTag(R.string.convertview_clicklistener_tag);
				final int lastStatus = student.getStatus();
				AlertDialog.Builder b = new AlertDialog.Builder(
						CtrHistoryDetailActivity.this);
				b.setSingleChoiceItems(R.array.ctr_student_status, lastStatus,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								if (which != lastStatus) {
									showUpdateStatusPromptDialog(student, which);
								}

							}
						});
				AlertDialog dialog = b.create();
				dialog.show();
			}
		};

		class ViewHolder {
			TextView tvName;
			TextView tvStudentId;
			TextView tvStatus;
		}

	}

	/**
	 * Statuses 0 to 4 get a label. Any other value leaves statusStr empty in the prompt.
	 */
	private void showUpdateStatusPromptDialog(final Student student,
			final int newStatus) {
		String statusStr = "";
		switch (newStatus) {
		case 0:
			statusStr = getString(R.string.attended);
			break;
		case 1:
			statusStr = getString(R.string.unattended);
			break;
		case 2:
			statusStr = getString(R.string.come_late);
			break;
		case 3:
			statusStr = getString(R.string.leave_early);
			break;
		case 4:
			statusStr = getString(R.string.leave);
			break;
		}

		// On OK the new status is written to the student before the request, so the request sends
		// it, and the old value is passed on so update can put it back. Cancelling changes
		// nothing.
		new PromptOkCancel(this) {
			@Override
			protected void onOk() {
				int lastStatus = student.getStatus();
				student.setStatus(newStatus);
				update(student, lastStatus);
			}
		}.show(getString(R.string.prompt_update_status, student.getName(),
				statusStr));
	}

	/**
	 * Sends the student's id, name and current status together with the record's course id,
	 * roll-call time and type. Success only refreshes the list, because the model already holds
	 * the new value. An exception or a business failure puts lastStatus back on the student.
	 */
	private void update(final Student student, final int lastStatus) {
		new BizDataAsyncTask<Void>(getSimpleLoadingView()) {
			@Override
			protected Void doExecute() throws ZYException, BizFailure {
				CtrBiz.updateOneCtrHistoryStatus(history.getCourseId(),
						history.getCtrTime(), student.getId(),
						student.getStatus(), history.getCtrType(),
						student.getName());
				return null;
			}

			@Override
			protected void onExecuteSucceeded(Void result) {
				adapter.notifyDataSetChanged();
			}

			@Override
			protected void onExecuteException(ZYException exception) {
				super.onExecuteException(exception);
				student.setStatus(lastStatus);
			}

			@Override
			protected void onExecuteFailure(BizFailure failure) {
				super.onExecuteFailure(failure);
				student.setStatus(lastStatus);
			}
		}.execute();

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_cancel:
			back();
			break;
		}
	}

	/**
	 * Closes with the slide-down exit animation. The back key and the cancel button both take this
	 * path.
	 */
	private void back() {
		finish();
		overridePendingTransition(R.anim.none, R.anim.top_to_bottom);
	}

	@Override
	public void onBackPressed() {
		back();
	}
}
