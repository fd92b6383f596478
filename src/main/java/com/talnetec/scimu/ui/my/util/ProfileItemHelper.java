/*
 * Builds the feature rows of the profile page for the activity passed in. fillItemsView appends
 * one row, made by NodeFragment.genCategoryItem with the pay-code label, whose click opens
 * PayCodeActivity from the held activity. The unread-count methods keep the caller's interface but
 * report nothing.
 */
package com.talnetec.scimu.ui.my.util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.talnetec.scimu.R;
import com.talnetec.scimu.ui.message.fragment.NodeFragment;
import com.talnetec.scimu.ui.my.wallet.PayCodeActivity;

/**
 * “我的”页中的功能项，每项一行，点击打开其界面。现有的功能项（钱包：付款码）都不带未读数
 */
public class ProfileItemHelper {

    private Activity act;

    public ProfileItemHelper(Activity act) {
        this.act = act;
    }

    /**
     * Appends rather than replaces, so each container should be filled once.
     */
    public void fillItemsView(LinearLayout container) {
        container.addView(NodeFragment.genCategoryItem(act, act.getString(R.string.pay_code), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.startActivity(new Intent(act, PayCodeActivity.class));
            }
        }));
    }

    /**
     * 各功能项的未读数之和
     */
    public int getNewMessageCount() {
        // Always 0, so a caller adding it to other counts gains nothing from these rows.
        return 0;
    }

    /**
     * 刷新各功能项的未读提示
     */
    public void updateNewMsgPromptView() {
    }
}
