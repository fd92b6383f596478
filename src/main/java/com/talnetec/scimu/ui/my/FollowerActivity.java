// A stand-in for a screen that this project does not hold.
package com.talnetec.scimu.ui.my;

import com.talnetec.scimu.R;
import com.talnetec.scimu.ui.StandInActivity;

/**
 * 用户的粉丝（user）
 */
public class FollowerActivity extends StandInActivity {

    /**
     * Supplies the header title string resource to the superclass; nothing else is overridden.
     */
    @Override
    protected int getTitleRes() {
        return R.string.follower;
    }
}
