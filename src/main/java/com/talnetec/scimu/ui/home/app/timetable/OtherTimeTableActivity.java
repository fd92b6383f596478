/*
 * Shows another person's timetable by overriding the owner and turning off local storage.
 */
package com.talnetec.scimu.ui.home.app.timetable;

import com.talnetec.scimu.model.User;
import com.talnetec.scimu.ui.ExtraConfig;

/**
 * 他人的课程表（staff_code 为教师工号，student_code 为学号）：与自己的课程表相同，只是从服务器获取，不保存到本地
 */
public class OtherTimeTableActivity extends TimeTableActivity {

    @Override
    protected User getTimetableOwner() {
        // A student code takes precedence. Without one, the staff code identifies the owner, and
        // the identity stays null.
        String studentCode = getIntent().getStringExtra(ExtraConfig.IntentExtraKey.STUDENT_CODE);
        User owner = new User(studentCode != null ? studentCode
                : getIntent().getStringExtra(ExtraConfig.IntentExtraKey.STAFF_CODE), null);
        // If both extras are missing, the owner has a null code and a null identity.
        owner.setIdentity(studentCode != null ? User.IDENTITY_STUDENT : null);
        return owner;
    }

    @Override
    protected boolean usesLocalStore() {
        return false;
    }
}
