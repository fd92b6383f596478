package com.talnetec.scimu.ui.home;

import com.talnetec.scimu.R;
import com.talnetec.scimu.ui.StandInActivity;

/**
 * 校园社区首页
 */
public class HomeActivity extends StandInActivity {

    @Override
    protected int getTitleRes() {
        return R.string.offical_community;
    }
}
