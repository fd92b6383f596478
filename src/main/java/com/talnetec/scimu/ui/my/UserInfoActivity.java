package com.talnetec.scimu.ui.my;

import com.talnetec.scimu.R;
import com.talnetec.scimu.ui.StandInActivity;

/**
 * 用户信息
 */
public class UserInfoActivity extends StandInActivity {

    @Override
    protected int getTitleRes() {
        return R.string.user_info;
    }
}
