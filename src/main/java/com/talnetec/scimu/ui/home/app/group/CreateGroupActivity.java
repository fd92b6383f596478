/*
 * Screen for creating a group or wee course, or for editing an existing one, chosen by whether an
 * Organization arrives in the "organization" intent extra. Tapping the logo area starts an image
 * selection. Its result returns as an EventBus event, matched by requesterId, which triggers an
 * upload whose result is kept in logo. Submitting checks three fields and picks one of four
 * OrganizationBiz calls in a BizDataAsyncTask. It then posts an InsertOrUpdateOrgEvent with the
 * new or updated organization and finishes. Leaving with typed input or an uploaded logo asks for
 * confirmation first.
 */
package com.talnetec.scimu.ui.home.app.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.ixvaren.android.utils.Compress;
import cn.ixvaren.android.utils.DensityUtil;
import cn.ixvaren.android.utils.PromptOkCancel;
import cn.ixvaren.android.utils.SoftInputUtil;
import cn.ixvaren.android.utils.image.load.LoadImageUtil;
import cn.ixvaren.android.utils.image.select.SelectImageUtil;
import cn.ixvaren.android.utils.image.select.event.OnSelectImageSingleEvent;
import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;
import cn.ixvaren.java.utils.StringUtil;

import com.talnetec.scimu.App;
import com.talnetec.scimu.R;
import com.talnetec.scimu.api.biz.OrganizationBiz;
import com.talnetec.scimu.api.biz.WeiboBiz;
import com.talnetec.scimu.api.biz.task.BizDataAsyncTask;
import com.talnetec.scimu.api.biz.task.FileTransferProgressTask;
import com.talnetec.scimu.model.Organization;
import com.talnetec.scimu.ui.BaseHeaderActivity;
import com.talnetec.scimu.ui.message.event.InsertOrUpdateOrgEvent;
import com.talnetec.scimu.ui.model.AddedAttachment;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建、修改社团界面
 */
public class CreateGroupActivity extends BaseHeaderActivity {

    private EditText edtName;
    private EditText edtShortName;
    private EditText edtSummary;
    private ImageView ivCamera;
    private ImageView ivLogo;
    private RelativeLayout rlLogo;
    private Button btnOk;

    /**
     * Null in create mode; otherwise the organization being edited, which publish updates in place
     * on success.
     */
    private Organization org;
    /**
     * Stays null until an upload succeeds, and getLogoUrl uses it to decide which URL to send.
     */
    private AddedAttachment logo;

    /**
     * 是否创建轻课堂
     */
    private boolean isForWeeCourse;
    /**
     * Id returned by the image selector, compared against incoming events so results from other
     * selection requests are ignored.
     */
    private long requesterId;

    @Override
    protected boolean needRegisterEventBus() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group);
        Intent intent = getIntent();
        org = (Organization) intent.getSerializableExtra("organization");
        isForWeeCourse = intent.getBooleanExtra("create_group_for_wee_course", false);
        if (org != null) {
            // In edit mode the organization's own flag overrides the intent extra.
            isForWeeCourse = org.isWeeCourse();
            setHeaderCenterTextRes(R.string.edit_info);
        } else {
            if (isForWeeCourse) {
                setHeaderCenterTextRes(R.string.create_wee_course);
            } else {
                setHeaderCenterTextRes(R.string.create_group);
            }

        }
        init();
    }

    private void init() {
        edtName = (EditText) findViewById(R.id.edt_group_name);
        edtShortName = (EditText) findViewById(R.id.edt_group_short_name);
        edtSummary = (EditText) findViewById(R.id.edt_group_summary);
        ivCamera = (ImageView) findViewById(R.id.iv_camera);
        ivLogo = (ImageView) findViewById(R.id.iv_logo);
        rlLogo = (RelativeLayout) findViewById(R.id.rl_logo);
        btnOk = (Button) findViewById(R.id.btn_ok);

        // Square side of the screen width minus 74dp; for example, 1080 - 222 = 858px at density
        // 3.
        int imageSize = App.getScreenWidth() - DensityUtil.dip2px(this, 74);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(imageSize, imageSize);

        // Both views share one params object, so the camera placeholder and the logo are always
        // the same size.
        ivCamera.setLayoutParams(rlp);
        ivLogo.setLayoutParams(rlp);

        rlLogo.setOnClickListener(this);
        btnOk.setOnClickListener(this);

        if (org != null) {
            edtName.setText(org.getName());
            edtShortName.setText(org.getShortName());
            edtSummary.setText(org.getRemark());
            // The existing logo is shown, but logo stays null, so an unchanged logo is resubmitted
            // from the organization's relative URL.
            LoadImageUtil.loadImage(this, org.getLogUrl(), R.drawable.default_group_logo, R.drawable.default_group_logo, ivLogo);
        }
    }

    @Override
    protected void onClickHeaderLeft() {
        back();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The keyboard is hidden on every click, before the click is handled.
        SoftInputUtil.hideSoftKeyboard(edtName);
        switch (v.getId()) {
            case R.id.btn_ok:
                publish();
                break;
            case R.id.rl_logo:
                setLogo();
                break;
            default:
                break;
        }
    }

    private void setLogo() {
        requesterId = SelectImageUtil.selectImageSingle(this, true);
    }

    private void uploadLogo(final File file) {
        new FileTransferProgressTask<AddedAttachment>(this, R.string.uploading, R.string.upload) {
            @Override
            protected AddedAttachment doExecute() throws ZYException {
                return WeiboBiz.uploadPic(file);
            }

            @Override
            protected void onExecuteSucceeded(AddedAttachment result) {
                // logo is set only on a successful upload. The preview is decoded from the local
                // file, not reloaded from the returned data.
                logo = result;
                ivLogo.setImageBitmap(Compress.compressPictureToBitmap(App.getAppContext(), file));
            }
        }.execute();
    }

    /**
     * The checks run in order (name, short name, summary), and the first empty field gets focus
     * and stops the submit. Only the summary is trimmed before its check.
     */
    private void publish() {
        final String name = edtName.getText().toString();
        if (StringUtil.isEmpty(name)) {
            App.Logger.t(this, R.string.please_input_group_name);
            edtName.requestFocus();
            return;
        }
        final String shortName = edtShortName.getText().toString();
        if (StringUtil.isEmpty(shortName)) {
            App.Logger.t(this, R.string.please_input_group_short_name);
            edtShortName.requestFocus();
            return;
        }
        final String summary = edtSummary.getText().toString().trim();

        if (StringUtil.isEmpty(summary)) {
            App.Logger.t(this, R.string.please_input_group_content);
            edtSummary.requestFocus();
            return;
        }

        // A new group needs an uploaded logo; an edit can keep the existing one.
        if (logo == null && org == null) {
            App.Logger.t(this, R.string.please_set_group_logo);
            return;
        }

        new BizDataAsyncTask<Organization>(getSimpleLoadingView()) {

            @Override
            protected Organization doExecute() throws ZYException, BizFailure {
                // There are four outcomes. With no org, the result is createWeeCourse or createOrg
                // depending on isForWeeCourse. With an org, it is modifyWeeCourse or modifyOrg on
                // org's id. Each call receives the URL chosen by getLogoUrl.
                return org == null ? (isForWeeCourse ? OrganizationBiz.createWeeCourse(name, shortName, summary, getLogoUrl())
                        : OrganizationBiz.createOrg(name, shortName, summary, getLogoUrl())) :
                        (isForWeeCourse ? OrganizationBiz.modifyWeeCourse(org.getId(), name, shortName, summary, getLogoUrl())
                                : OrganizationBiz.modifyOrg(org.getId(), name, shortName, summary, getLogoUrl()));
            }

            @Override
            protected void onExecuteSucceeded(Organization result) {
                if (org == null) { // 新建的
                    // Fields not filled in by the create call are set locally before the event is
                    // posted: state 1, member count 1, and the current user as creator.
                    result.setState(1);
                    result.setMemberCount(1);
                    // 创始人用户ID
                    result.setCreatorId(App.getCurrentUser().getId());
                    // 创始人
                    result.setCreatorName(App.getCurrentUser().getUserName());
                    if (isForWeeCourse) {
                        // Wee courses are also marked with group type "2".
                        result.setGroupType("2");
                    }
                    EventBus.getDefault().post(new InsertOrUpdateOrgEvent(result)); // 通知列表添加该社团
                    finish();
                    App.Logger.t(CreateGroupActivity.this, R.string.create_org_success);
                } else {
                    // The edits are copied onto the original object, which is then posted, so its
                    // other fields keep their values. The logo is stored from the result's
                    // relative URL, both to show and to submit on the next edit.
                    org.setName(result.getName());
                    org.setShortName(result.getShortName());
                    org.setLogUrl(result.getLogoRelativeUrl());
                    org.setLogoRelativeUrl(result.getLogoRelativeUrl());
                    org.setRemark(result.getRemark());
                    EventBus.getDefault().post(new InsertOrUpdateOrgEvent(org)); // 通知列表更新该社团
                    finish();
                    App.Logger.t(CreateGroupActivity.this, R.string.modify_success);
                }
            }
        }.execute();
    }

    /**
     * With an uploaded logo, the URL is the "picurl" field of its JSON. A parse failure or a
     * missing key leaves an empty string. Otherwise the organization's relative URL is used. The
     * check in publish means org is non-null whenever logo is null here.
     */
    private String getLogoUrl() {
        String url = "";
        if (logo != null) {
            try {
                JSONObject json = new JSONObject(logo.getJsonString());
                url = json.getString("picurl");
            } catch (JSONException e) {
            }
        } else {
            url = org.getLogoRelativeUrl();
        }

        return url;
    }

    private void back() {
        // The prompt shows when a logo was uploaded or the name or summary is non-empty; the short
        // name is not checked. In edit mode a prefilled name alone triggers it.
        if (logo != null || !StringUtil.isEmpty(edtName.getText().toString()) ||
                !StringUtil.isEmpty(edtSummary.getText().toString())) {
            new PromptOkCancel(this) {
                @Override
                protected void onOk() {
                    CreateGroupActivity.this.finish();
                }
            }.show(R.string.prompt, R.string.confirm_abort_edit);
        } else {
            finish();
        }
    }

    /**
     * Delivered on the main thread, so uploadLogo can start its task and later update ivLogo.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onSelectImageSingleResultEvent(OnSelectImageSingleEvent event) {
        // requesterId starts at 0 and is set only by setLogo, so only events answering this
        // screen's own request start an upload.
        if (requesterId == event.getRequesterId()) {
            uploadLogo(new File(event.getImage().getRealPath()));
        }

    }


}
