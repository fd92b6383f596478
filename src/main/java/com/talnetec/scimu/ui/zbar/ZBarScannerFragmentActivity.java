package com.talnetec.scimu.ui.zbar;

import android.os.Bundle;
import android.widget.EditText;

import cn.ixvaren.android.utils.PromptOk;

import com.talnetec.scimu.R;
import com.talnetec.scimu.ui.BaseHeaderActivity;

/**
 * 扫一扫。没有摄像头解码，由输入框代替：点“确定”把输入的内容当作解码结果交给 handleResult
 */
public class ZBarScannerFragmentActivity extends BaseHeaderActivity {

    private EditText edtResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_input);
        setHeaderCenterTextRes(R.string.scan);
        setHeaderRightTextRes(R.string.ok);
        edtResult = (EditText) findViewById(R.id.edt_input);
    }

    @Override
    protected void onClickHeaderRight() {
        handleResult(edtResult.getText().toString().trim());
    }

    /**
     * 解码得到的内容：显示出来，确认后关闭
     */
    public void handleResult(String text) {
        new PromptOk(this) {
            @Override
            protected void onOk() {
                finish();
            }
        }.show(R.string.scan_result, text);
    }
}
