package com.talnetec.scimu.ui.my.util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixvaren.android.utils.DensityUtil;

import com.talnetec.scimu.R;
import com.talnetec.scimu.ui.my.wallet.PayCodeActivity;

/**
 * “我的”页中的功能项，每项一行，点击打开其界面。现有的功能项（钱包：付款码）都不带未读数
 */
public class ProfileItemHelper {

    private Activity act;

    public ProfileItemHelper(Activity act) {
        this.act = act;
    }

    public void fillItemsView(LinearLayout container) {
        View item = View.inflate(act, R.layout.contacts_fragment_list_view_header_item, null);
        item.setBackgroundResource(R.drawable.contacts_category_item_bg);
        ((ImageView) item.findViewById(R.id.iv_item_icon)).setImageResource(R.drawable.contacts_category_icon);
        ((TextView) item.findViewById(R.id.tv_item_name)).setText(R.string.pay_code);
        int padding = DensityUtil.dip2px(act, 15);
        item.setPadding(padding, 0, padding, 0);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.startActivity(new Intent(act, PayCodeActivity.class));
            }
        });
        container.addView(item);
    }

    /**
     * 各功能项的未读数之和
     */
    public int getNewMessageCount() {
        return 0;
    }

    /**
     * 刷新各功能项的未读提示
     */
    public void updateNewMsgPromptView() {
    }
}
