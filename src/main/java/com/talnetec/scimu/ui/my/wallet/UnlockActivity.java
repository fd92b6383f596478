/*
 * Displays only the gesture-unlock header above an empty FrameLayout content view; it reads no
 * extras and keeps no state.
 */
package com.talnetec.scimu.ui.my.wallet;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.talnetec.scimu.R;
import com.talnetec.scimu.ui.BaseHeaderActivity;

/**
 * 手势解锁（本应用中尚无设置手势密码的界面，故只显示标题）
 */
public class UnlockActivity extends BaseHeaderActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        setHeaderCenterTextRes(R.string.gesture_unlock);
    }
}
