// A stand-in for a screen that this project does not hold.
package com.talnetec.scimu.ui.message.pl;

import com.talnetec.scimu.R;
import com.talnetec.scimu.ui.StandInActivity;

/**
 * 私信会话
 */
public class PersonalLetterListActivity extends StandInActivity {

    /**
     * Gives the base class hook the personal_letter string resource id as this screen's title
     * resource.
     */
    @Override
    protected int getTitleRes() {
        return R.string.personal_letter;
    }
}
