/*
 * Shows the current user's avatar and a rebuildable list of profile rows, and lets the user change
 * the avatar, the signature and the bound mobile number. initOrUpdateView clears the container and
 * refills it from App.getCurrentUser() and the terminal profile config. It runs at creation and
 * again on every OnCurrentUserModifiedEvent. Picking a new avatar takes two steps: setAvatar
 * stores a request id, and a later selection event is acted on only when its id matches. A
 * successful upload updates the cached user and posts OnCurrentUserModifiedEvent, which rebuilds
 * this list and any other subscriber's view.
 */
package com.talnetec.scimu.ui.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixvaren.android.utils.Compress;
import cn.ixvaren.android.utils.DensityUtil;
import cn.ixvaren.android.utils.image.load.LoadImageUtil;
import cn.ixvaren.android.utils.image.select.SelectImageUtil;
import cn.ixvaren.android.utils.image.select.event.OnSelectImageSingleEvent;
import cn.ixvaren.exceptions.ZYException;
import cn.ixvaren.java.utils.StringUtil;

import com.talnetec.scimu.App;
import com.talnetec.scimu.R;
import com.talnetec.scimu.api.biz.UserBiz;
import com.talnetec.scimu.api.biz.task.FileTransferProgressTask;
import com.talnetec.scimu.model.User;
import com.talnetec.scimu.model.terminal.TerminalConfig;
import com.talnetec.scimu.model.terminal.profile.BaseConfigItem;
import com.talnetec.scimu.ui.BaseHeaderActivity;
import com.talnetec.scimu.ui.init.BindMobileActivity;
import com.talnetec.scimu.ui.message.event.OnCurrentUserModifiedEvent;
import com.talnetec.scimu.util.TerminalConfigUtil;
import com.talnetec.scimu.util.ui.image.ImageZoomUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;

@SuppressLint({"SimpleDateFormat", "CutPasteId"})
public class MyDetailInfoActivity extends BaseHeaderActivity {
	private ImageView ivAvatar;
	private LinearLayout llInfoItemContainer;
	// Id returned by SelectImageUtil for the pending avatar pick; each OnSelectImageSingleEvent is
	// compared with it, so selections made for other requesters are ignored.
	private long requesterId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_detail_info);
		setHeaderCenterTextRes(R.string.detail_info);
		// init must run first because initOrUpdateView writes into llInfoItemContainer, which init
		// looks up.
		init();
		initOrUpdateView();
	}

	@SuppressLint("CutPasteId")
	private void init() {
		findViewById(R.id.my_photo_ll).setOnClickListener(this);
		ivAvatar = (ImageView) findViewById(R.id.iv_my_photo);
		// The avatar is loaded only here, from the cached user; later list rebuilds do not reload
		// it, and a new upload sets the image directly.
		LoadImageUtil.loadImage(this, App.getCurrentUser().getFace(),
				R.drawable.default_avatar_in_profile,
				R.drawable.default_avatar_in_profile, ivAvatar);
		llInfoItemContainer = (LinearLayout) findViewById(R.id.ll_info_item_container);
	}

	private void initOrUpdateView() {
		// Clearing first lets the method be called repeatedly; without it each user-modified event
		// would append a second copy of every row.
		llInfoItemContainer.removeAllViews();

		User user = App.getCurrentUser();

		String value = user.getUserName();
		View item = genInfoItemView(R.string.my_name, value);
		llInfoItemContainer.addView(item);

		llInfoItemContainer.addView(genInfoItemLineView());

		// The trim is used only for the emptiness test. A non-blank mood is shown with its
		// original spacing; a user with no mood has none (null).
		if (StringUtil.isEmpty(StringUtil.trim(user.getMood()))) {
			value = getString(R.string.user_info_null_hint);
		} else {
			value = user.getMood();
		}
		item = genClickableInfoItemVeiw(R.string.my_signature, value);
		// The signature and mobile rows get fixed ids so the shared onClick can tell them apart.
		item.setId(R.id.id2);
		item.setOnClickListener(this);
		llInfoItemContainer.addView(item);

		llInfoItemContainer.addView(genInfoItemLineView());

		value = user.getPhoneNumber();
		if (StringUtil.isEmpty(value)) {
			value = getString(R.string.not_bind_mobile);
		}
		item = genClickableInfoItemVeiw(R.string.my_mobile, value);
		item.setId(R.id.id3);
		item.setOnClickListener(this);

		llInfoItemContainer.addView(item);

		llInfoItemContainer.addView(genInfoItemLineView());

		// The value is built before the check, but the row appears only when both parts are
		// non-empty; for example, identity "Student" and code "42" give "Student(42)".
		value = user.getIdentity() + "(" + user.getCode() + ")";
		if (!StringUtil.isEmpty(user.getIdentity()) && !StringUtil.isEmpty(user.getCode())) {
			llInfoItemContainer.addView(genInfoItemView(R.string.identity,
					value));

			llInfoItemContainer.addView(genInfoItemLineView());
		}

		// Each optional field below adds its row and a divider only when it is non-empty, so
		// missing data leaves no blank row.
		value = user.getCollege();
		if (!StringUtil.isEmpty(value)) {
			llInfoItemContainer.addView(genInfoItemView(R.string.college,
					value));
			llInfoItemContainer.addView(genInfoItemLineView());
		}

		value = user.getSpecialty();
		if (!StringUtil.isEmpty(value)) {
			llInfoItemContainer.addView(genInfoItemView(R.string.specialty,
					value));
			llInfoItemContainer.addView(genInfoItemLineView());
		}

		value = user.getGrade();
		if (!StringUtil.isEmpty(value)) {
			llInfoItemContainer
					.addView(genInfoItemView(R.string.grade, value));
			llInfoItemContainer.addView(genInfoItemLineView());
		}

		value = user.getClazz();
		if (!StringUtil.isEmpty(value)) {
			llInfoItemContainer
					.addView(genInfoItemView(R.string.clazz, value));
			llInfoItemContainer.addView(genInfoItemLineView());
		}

		value = user.getLocation();
		if (!StringUtil.isEmpty(value)) {
			llInfoItemContainer.addView(genInfoItemView(R.string.my_location,
					value));
			llInfoItemContainer.addView(genInfoItemLineView());

		}

		value = user.getEnrollmentTime();
		if (!StringUtil.isEmpty(value)) {
			llInfoItemContainer.addView(genInfoItemView(
					R.string.enrollment_time, value));
			llInfoItemContainer.addView(genInfoItemLineView());

		}

		try {
			TerminalConfig tc = TerminalConfigUtil.getTerminalConfig();

			// Config items become clickable rows whose tag holds the item, so clickProfileItemLis
			// can hand it to gotoBind. Items tagged "mobile" are skipped; the mobile row above is
			// built from the user instead. Any exception, including one from a null tag, ends the
			// loop and keeps the rows already added.
			for (BaseConfigItem cItem : tc.getProfileInfoConfigItems()) {
				if (!cItem.getTag().equals("mobile")) {
					String label = cItem.getTitle();
					value = cItem.getValue();
					item = genClickableInfoItemVeiw(label, value);
					item.setTag(cItem);
					item.setOnClickListener(clickProfileItemLis);
					llInfoItemContainer.addView(item);
					llInfoItemContainer.addView(genInfoItemLineView());
				}
			}
		} catch (Exception e) {
		}

		// Every row added above is followed by a divider, so the last child is always a divider;
		// removing it leaves no line under the final row.
		llInfoItemContainer.removeViewAt(llInfoItemContainer.getChildCount() - 1);
	}

	// Shared listener for config rows; it relies on each row's tag being the BaseConfigItem set in
	// initOrUpdateView.
	private View.OnClickListener clickProfileItemLis = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			BaseConfigItem item = (BaseConfigItem) v.getTag();
			item.gotoBind(MyDetailInfoActivity.this);
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.id1:
			Intent intent = new Intent(this, MyNameSettingActivity.class);
			startActivity(intent);
			break;

		case R.id.id2:
			Intent intent2 = new Intent(this, MySignSettingActivity.class);
			startActivity(intent2);
			break;

		case R.id.id3:
			Intent intent3 = new Intent(this, BindMobileActivity.class);
			startActivity(intent3);
			break;

		// Opens the image picker only; the upload begins later, in onSelectImageSingleEvent.
		case R.id.my_photo_ll:
			setAvatar();
			break;
		}
	}

	private void setAvatar() {
		requesterId = SelectImageUtil.selectImageSingle(this, true);
	}

	private void uploadAvatar(final File file) {
		// Runs UserBiz.updateFace inside the progress task with the upload string resources; the
		// callback below handles only success.
		new FileTransferProgressTask<String>(this, R.string.uploading,
				R.string.upload) {

			@Override
			protected String doExecute() throws ZYException {
				return UserBiz.updateFace(file);
			}

			@Override
			protected void onExecuteSucceeded(String result) {
				User user = App.getCurrentUser();
				// The returned face value replaces the cached one before the event is posted, so
				// subscribers that reread App.getCurrentUser see it.
				user.setFace(result);
				App.updateCacheUser(user);

				// The view shows the local file, compressed and clipped, rather than loading the
				// returned value; the file is deleted only after it has been decoded here.
				ivAvatar.setImageBitmap(ImageZoomUtil.clipImage(Compress
						.compressPictureToBitmap(App.getAppContext(), file)));
				file.delete();

				EventBus.getDefault().post(new OnCurrentUserModifiedEvent());
			}

		}.execute();
	}

	private View genInfoItemView(int labelRes, String value) {
		return genInfoItemView(getString(labelRes), value);
	}

	// Inflates a plain label/value row; the clickable variant below differs only in the layout it
	// inflates.
	private View genInfoItemView(String label, String value) {
		LinearLayout infoItemView = (LinearLayout) View.inflate(this,
				R.layout.user_detail_info_item, null);
		TextView tvLable = (TextView) infoItemView.findViewById(R.id.tv_label);
		TextView tvValue = (TextView) infoItemView.findViewById(R.id.tv_value);
		tvLable.setText(label);
		tvValue.setText(value);
		return infoItemView;
	}

	private View genClickableInfoItemVeiw(int labelRes, String value) {
		return genClickableInfoItemVeiw(getString(labelRes), value);
	}

	private View genClickableInfoItemVeiw(String label, String value) {
		LinearLayout infoItemView = (LinearLayout) View.inflate(this,
				R.layout.user_detail_info_clickable_item, null);
		TextView tvLable = (TextView) infoItemView.findViewById(R.id.tv_label);
		TextView tvValue = (TextView) infoItemView.findViewById(R.id.tv_value);
		tvLable.setText(label);
		tvValue.setText(value);
		return infoItemView;
	}

	// 分割线
	private View genInfoItemLineView() {
		View v = new View(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				DensityUtil.dip2px(this, 0.5f));
		v.setLayoutParams(lp);
		v.setBackgroundColor(0xFFE6E6E6);
		return v;
	}

	@Override
	protected boolean needRegisterEventBus() {
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Subscribe(threadMode = ThreadMode.MainThread)
	public void onSelectImageSingleEvent(OnSelectImageSingleEvent event) {
		// Only the selection made for this activity's own request starts an upload.
		if (requesterId == event.getRequesterId()) {
			uploadAvatar(new File(event.getImage().getRealPath()));
		}
	}

	@Subscribe(threadMode = ThreadMode.MainThread)
	public void onCurrentUserModifiedEvent(OnCurrentUserModifiedEvent event) {
		// Rebuilds the list from the updated cached user.
		initOrUpdateView();
	}

}
