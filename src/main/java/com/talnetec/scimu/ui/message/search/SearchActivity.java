// A stand-in for a screen that this project does not hold.
package com.talnetec.scimu.ui.message.search;

import com.talnetec.scimu.R;
import com.talnetec.scimu.ui.StandInActivity;

/**
 * 搜索
 */
public class SearchActivity extends StandInActivity {

    /**
     * Gives the base class hook the search string resource id as this screen's title resource.
     */
    @Override
    protected int getTitleRes() {
        return R.string.search;
    }
}
