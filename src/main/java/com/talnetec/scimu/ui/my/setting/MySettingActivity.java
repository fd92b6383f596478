/*
 * A settings screen whose only action is logging out. The logout text's clicks go to this
 * activity's onClick, which first runs the base handler and then, for that view only, asks for
 * confirmation. On OK it posts OnPostLogoutEvent and closes itself, so the logout itself is done
 * by whoever subscribes to that event.
 */
package com.talnetec.scimu.ui.my.setting;

import android.os.Bundle;
import android.view.View;

import cn.ixvaren.android.utils.PromptOkCancel;

import com.talnetec.scimu.R;
import com.talnetec.scimu.event.OnPostLogoutEvent;
import com.talnetec.scimu.ui.BaseHeaderActivity;

import de.greenrobot.event.EventBus;

/**
 * 设置：退出登录（确认后发出 OnPostLogoutEvent，由主界面回到登录）
 */
public class MySettingActivity extends BaseHeaderActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_setting);
        setHeaderCenterTextRes(R.string.settings);
        // Passing this requires the base class to implement View.OnClickListener; clicks on other
        // ids still reach super.onClick.
        findViewById(R.id.tv_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_logout) {
            new PromptOkCancel(this, true) {
                @Override
                protected void onOk() {
                    EventBus.getDefault().post(new OnPostLogoutEvent());
                    finish();
                }
            }.show(R.string.prompt, R.string.confirm_exit_app);
        }
    }
}
