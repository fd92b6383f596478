package com.talnetec.scimu.ui.home.app.timetable;

import com.talnetec.scimu.R;
import com.talnetec.scimu.ui.StandInActivity;

/**
 * 他人的课程表（staff_code 为教师工号，student_code 为学号）
 */
public class OtherTimeTableActivity extends StandInActivity {

    @Override
    protected int getTitleRes() {
        return R.string.other_timetable;
    }
}
