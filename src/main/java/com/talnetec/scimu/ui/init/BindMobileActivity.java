/*
 * Lets the current user change the bound phone number. onCreate fills a phone-type input with the
 * number from App.getCurrentUser(). Tapping the header's right button writes the trimmed input
 * back into that same user object and sends it through CommonOperation.modifyUserInfo with the
 * loading view. The screen closes only after the modification succeeds.
 */
package com.talnetec.scimu.ui.init;

import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import com.talnetec.scimu.App;
import com.talnetec.scimu.R;
import com.talnetec.scimu.model.User;
import com.talnetec.scimu.ui.BaseHeaderActivity;
import com.talnetec.scimu.util.CommonOperation;

/**
 * 绑定手机号
 */
public class BindMobileActivity extends BaseHeaderActivity {

    private EditText edtMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_input);
        setHeaderCenterTextRes(R.string.bind_mobile);
        setHeaderRightTextRes(R.string.bind);
        edtMobile = (EditText) findViewById(R.id.edt_input);
        edtMobile.setInputType(InputType.TYPE_CLASS_PHONE);
        edtMobile.setText(App.getCurrentUser().getPhoneNumber());
    }

    @Override
    protected void onClickHeaderRight() {
        User user = App.getCurrentUser();
        // Trimming drops leading and trailing spaces, so " 13800000000 " is saved as
        // "13800000000".
        user.setPhoneNumber(edtMobile.getText().toString().trim());
        CommonOperation.modifyUserInfo(this, user, getSimpleLoadingView(),
                new CommonOperation.OnModifyUserInfoSucceededListener() {
                    @Override
                    public void onModifySucceeded() {
                        // This listener is the only place finish is called, so a failed change
                        // leaves the screen open for another try.
                        finish();
                    }
                });
    }
}
