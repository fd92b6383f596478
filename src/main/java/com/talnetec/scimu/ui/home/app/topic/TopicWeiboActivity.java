// A stand-in for a screen that this project does not hold.
package com.talnetec.scimu.ui.home.app.topic;

import com.talnetec.scimu.R;
import com.talnetec.scimu.ui.StandInActivity;

/**
 * 话题下的微博
 */
public class TopicWeiboActivity extends StandInActivity {

    @Override
    protected int getTitleRes() {
        return R.string.topic_weibo;
    }
}
