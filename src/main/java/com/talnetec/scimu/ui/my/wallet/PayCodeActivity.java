/*
 * Shows the current user's account code as a QR image, generated once in onCreate. The image is
 * square with a side of two thirds of the screen width. For example, a 1080-pixel-wide screen
 * gives 720×720, and integer division drops any remainder.
 */
package com.talnetec.scimu.ui.my.wallet;

import android.os.Bundle;
import android.widget.ImageView;

import com.talnetec.scimu.App;
import com.talnetec.scimu.R;
import com.talnetec.scimu.ui.BaseHeaderActivity;
import com.talnetec.scimu.util.PayCodeImageUtil;

/**
 * 付款码：当前用户账号的二维码
 */
public class PayCodeActivity extends BaseHeaderActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_code);
        setHeaderCenterTextRes(R.string.pay_code);
        ((ImageView) findViewById(R.id.iv_pay_code)).setImageBitmap(
                PayCodeImageUtil.createQRImage(App.getCurrentUser().getCode(), App.getScreenWidth() * 2 / 3));
    }
}
