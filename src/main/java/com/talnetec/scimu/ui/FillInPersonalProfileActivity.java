/*
 * Shows a screen where the user completes the profile fields listed in the terminal configuration,
 * one tappable row per configuration item with divider lines between rows. Each row view carries
 * its item as a tag: tapping the row calls gotoBind, and pressing OK calls check on every item.
 * When all checks pass, a flag is stored so the user is not asked again, an
 * OnOneCheckCompletedEvent tagged PROFILE_INFO is posted, and the screen closes. Back and the left
 * header button both ask for confirmation, then log the user out and restart at login. The rows
 * are rebuilt whenever an OnCurrentUserModifiedEvent arrives.
 */
package com.talnetec.scimu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixvaren.android.utils.DensityUtil;
import cn.ixvaren.android.utils.PromptOkCancel;
import cn.ixvaren.java.utils.StringUtil;

import com.talnetec.scimu.App;
import com.talnetec.scimu.R;
import com.talnetec.scimu.local.AppLocalCache;
import com.talnetec.scimu.local.data.UserDao;
import com.talnetec.scimu.model.terminal.TerminalConfig;
import com.talnetec.scimu.model.terminal.profile.BaseConfigItem;
import com.talnetec.scimu.ui.intercept.IntoMainActivityInterceptor;
import com.talnetec.scimu.ui.intercept.event.OnOneCheckCompletedEvent;
import com.talnetec.scimu.ui.message.event.OnCurrentUserModifiedEvent;
import com.talnetec.scimu.util.TerminalConfigUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class FillInPersonalProfileActivity extends BaseHeaderActivity {

    /**
     * Holds rows and dividers alternately; onClickHeaderRight relies on this layout.
     */
    private LinearLayout llContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_in_personal_profile);
        init();
        initOrUpdateView();
    }

    private void init() {
        setHeaderCenterTextRes(R.string.please_fill_in_personal_profile);
        setHeaderRightTextRes(R.string.ok);
        setHeaderLeftTextRes(R.string.logout);
        this.llContainer = (LinearLayout) findViewById(R.id.ll_container);
    }

    public void initOrUpdateView() {
        // Clearing first lets a rebuild after a user change replace rows instead of appending
        // duplicates.
        llContainer.removeAllViews();
        // Any exception, including a failed configuration fetch, is swallowed, leaving whatever
        // rows were added before it.
        try {
            TerminalConfig tc = TerminalConfigUtil.getTerminalConfig();
            for (BaseConfigItem item : tc.getProfileInfoConfigItems()) {
                llContainer.addView(genClickableInfoItemVeiw(item));
                llContainer.addView(genInfoItemLineView());
            }
            // Drop the trailing divider line
            int count = llContainer.getChildCount();
            // With three items there are six children; removing index 5 leaves rows at 0, 2 and 4
            // and dividers only between them. An empty list adds nothing and skips the removal.
            if (count != 0)
                llContainer.removeViewAt(llContainer.getChildCount() - 1);
        } catch (Exception e) {
        }
    }

    private View genClickableInfoItemVeiw(final BaseConfigItem itemProfile) {
        RelativeLayout infoItemView = (RelativeLayout) View.inflate(this,
                R.layout.item_personal_profile_perfection, null);
        TextView tvRequiredSign = (TextView) infoItemView
                .findViewById(R.id.tv_personal_profile_perfection_required_sign);
        // The tag is the only link from a view back to its item, read by the click listener and
        // the OK check.
        infoItemView.setTag(itemProfile);

        TextView tvLable = (TextView) infoItemView
                .findViewById(R.id.tv_personal_profile_perfection_label);
        TextView tvValue = (TextView) infoItemView
                .findViewById(R.id.tv_personal_profile_perfection_value);

        TextView tvDesc = (TextView) infoItemView
                .findViewById(R.id.tv_personal_profile_perfection_desc);

        tvLable.setText(itemProfile.getTitle());
        tvRequiredSign.setText(itemProfile.isForcible() ? "*" : "");
        tvValue.setText(itemProfile.getValue());

        String hint = itemProfile.getHint();
        if (StringUtil.isEmpty(hint)) {
            // INVISIBLE rather than GONE keeps the description's space reserved, so rows with and
            // without a hint share a layout.
            tvDesc.setVisibility(View.INVISIBLE);
        } else {
            tvDesc.setVisibility(View.VISIBLE);
            tvDesc.setText(hint);
        }

        infoItemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BaseConfigItem item = (BaseConfigItem) v.getTag();
                item.gotoBind(FillInPersonalProfileActivity.this);

            }
        });

        return infoItemView;
    }

    private View genInfoItemLineView() {
        View v = new View(this);
        // Height is 0.5 dp converted to pixels, while the 15 side margins are passed as raw
        // pixels.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 0.5f));
        lp.setMargins(15, 0, 15, 0);
        v.setLayoutParams(lp);
        // Opaque ARGB light grey.
        v.setBackgroundColor(0xffe6e6e6);
        return v;
    }

    @Override
    protected void onClickHeaderRight() {
        // Item views sit at even indices, divider lines between them
        for (int i = 0; i < llContainer.getChildCount(); i += 2) {
            BaseConfigItem item = (BaseConfigItem) llContainer
                    .getChildAt(i).getTag();

            // Stops at the first failing item and shows only that item's prompt; nothing is stored
            // or posted until every item passes.
            if (!item.check()) {
                App.Logger.t(this, item.getPromptMsg(this));
                return;
            }

        }

        // The flag is stored before the event is posted and the screen finishes, so anything
        // reacting to the event already sees it set.
        AppLocalCache.setNoLongerPromptFillInPersonalProfile();
        EventBus.getDefault().post(
                new OnOneCheckCompletedEvent(
                        IntoMainActivityInterceptor.CheckerTag.PROFILE_INFO));
        finish();
    }

    @Override
    protected void onClickHeaderLeft() {
        doBack();
    }

    @Override
    public void onBackPressed() {
        doBack();
    }

    private void doBack() {
        new PromptOkCancel(this, true) {
            @Override
            protected void onOk() {
                // Clearing the stored user before opening login means the next start does not
                // resume as this user.
                UserDao.getInstance().clearUser();
                Intent i = new Intent(FillInPersonalProfileActivity.this,
                        LoginActivity.class);
                // NEW_TASK together with CLEAR_TASK empties the back stack, so Back from login
                // cannot return to this screen or the activities beneath it.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                FillInPersonalProfileActivity.this.startActivity(i);

                FillInPersonalProfileActivity.this.finish();
            }

        }.show(R.string.prompt, R.string.confirm_exit_app);
    }

    @Override
    protected boolean needRegisterEventBus() {
        // Returning true goes with the subscriber method below, which listens for user changes.
        return true;
    }

    /**
     * The rebuild changes views, so delivery is placed on the main thread whichever thread posted
     * the event.
     */
    @Subscribe (threadMode = ThreadMode.MainThread)
    public void onCurrentUserModifiedEvent(OnCurrentUserModifiedEvent event) {
        initOrUpdateView();
    }
}
