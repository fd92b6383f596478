/*
 * Edits the current user's signature, which is stored in its mood field. onCreate reuses the
 * single-input layout and fills it with the present mood. The header's save button trims the text,
 * puts it back into the current user and hands that user to CommonOperation.modifyUserInfo
 * together with the loading view. The activity finishes only from the success listener.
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
 * 修改签名：保存到服务器后关闭（CommonOperation.modifyUserInfo 更新缓存并发出 OnCurrentUserModifiedEvent）
 */
public class MySignSettingActivity extends BaseHeaderActivity {

    private EditText edtSign;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_input);
        setHeaderCenterTextRes(R.string.my_signature);
        setHeaderRightTextRes(R.string.save);
        edtSign = (EditText) findViewById(R.id.edt_input);
        edtSign.setText(App.getCurrentUser().getMood());
    }

    @Override
    protected void onClickHeaderRight() {
        User user = App.getCurrentUser();
        // Nothing here rejects empty text, so a cleared field is sent as an empty signature.
        user.setMood(edtSign.getText().toString().trim());
        CommonOperation.modifyUserInfo(this, user, getSimpleLoadingView(),
                new CommonOperation.OnModifyUserInfoSucceededListener() {
                    @Override
                    public void onModifySucceeded() {
                        finish();
                    }
                });
    }
}
