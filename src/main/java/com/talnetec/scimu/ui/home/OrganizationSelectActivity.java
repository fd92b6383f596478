// A stand-in for a screen that this project does not hold.
package com.talnetec.scimu.ui.home;

import com.talnetec.scimu.R;
import com.talnetec.scimu.ui.StandInActivity;

/**
 * 选择要分享到的组织
 */
public class OrganizationSelectActivity extends StandInActivity {

    /**
     * This title resource is shown in the header above the launching Intent's extras.
     */
    @Override
    protected int getTitleRes() {
        return R.string.organization_select;
    }
}
