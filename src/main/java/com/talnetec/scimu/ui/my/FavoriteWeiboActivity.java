// A stand-in for a screen that this project does not hold.
package com.talnetec.scimu.ui.my;

import com.talnetec.scimu.R;
import com.talnetec.scimu.ui.StandInActivity;

/**
 * 我收藏的动态
 */
public class FavoriteWeiboActivity extends StandInActivity {

    /**
     * Supplies the header title string resource to the superclass; the class adds nothing else.
     */
    @Override
    protected int getTitleRes() {
        return R.string.favorite_weibo;
    }
}
