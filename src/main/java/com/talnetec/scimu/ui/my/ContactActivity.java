/*
 * Lets the user edit one contact name on their profile: the instructor when the intent's
 * contact_mode is 1, the head teacher otherwise. onCreate reads the mode once, sets the header
 * title and fills the input from the current user. Tapping the header's right button trims the
 * text, writes it into the matching field of the current user and passes that user to
 * CommonOperation.modifyUserInfo. The screen closes only in the success callback.
 */
package com.talnetec.scimu.ui.my;

import android.os.Bundle;
import android.widget.EditText;

import com.talnetec.scimu.App;
import com.talnetec.scimu.R;
import com.talnetec.scimu.model.User;
import com.talnetec.scimu.ui.BaseHeaderActivity;
import com.talnetec.scimu.util.CommonOperation;

/**
 * 填写联系人：contact_mode 为 1 时是辅导员，为 2 时是班主任
 */
public class ContactActivity extends BaseHeaderActivity {

    private int contactMode;

    private EditText edtName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_input);
        // A missing extra defaults to 1, so the instructor is edited unless a mode is given; every
        // other value, for example 2 or 0, selects the head teacher.
        contactMode = getIntent().getIntExtra("contact_mode", 1);
        User user = App.getCurrentUser();
        setHeaderCenterTextRes(contactMode == 1 ? R.string.instructor : R.string.head_teacher);
        setHeaderRightTextRes(R.string.ok);
        edtName = (EditText) findViewById(R.id.edt_input);
        edtName.setText(contactMode == 1 ? user.getInstructorName() : user.getHeadTeacherName());
    }

    @Override
    protected void onClickHeaderRight() {
        User user = App.getCurrentUser();
        String name = edtName.getText().toString().trim();
        if (contactMode == 1) {
            user.setInstructorName(name);
        } else {
            user.setHeadTeacherName(name);
        }
        CommonOperation.modifyUserInfo(this, user, getSimpleLoadingView(),
                new CommonOperation.OnModifyUserInfoSucceededListener() {
                    @Override
                    public void onModifySucceeded() {
                        finish();
                    }
                });
    }
}
