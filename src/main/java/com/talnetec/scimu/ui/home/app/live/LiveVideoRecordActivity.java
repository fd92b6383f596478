// A stand-in for a screen that this project does not hold.
package com.talnetec.scimu.ui.home.app.live;

import com.talnetec.scimu.R;
import com.talnetec.scimu.ui.StandInActivity;

/**
 * 视频直播
 */
public class LiveVideoRecordActivity extends StandInActivity {

    /**
     * This title resource is shown in the header above the launching Intent's extras.
     */
    @Override
    protected int getTitleRes() {
        return R.string.live_video_record;
    }
}
