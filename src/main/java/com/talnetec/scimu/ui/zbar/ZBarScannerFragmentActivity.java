/*
 * Accepts a code as typed text and routes it. The header's OK button passes the trimmed input to
 * handleResult. Freshman-service codes go to a screen chosen by the current user's role. Any other
 * text is shown in a dialog, and pressing OK in that dialog closes the activity.
 */
package com.talnetec.scimu.ui.zbar;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import cn.ixvaren.android.utils.PromptOk;

import com.talnetec.scimu.App;
import com.talnetec.scimu.R;
import com.talnetec.scimu.ui.BaseHeaderActivity;
import com.talnetec.scimu.ui.home.app.freshman.FreshmanNodeHandleActivity;
import com.talnetec.scimu.ui.home.app.freshman.FreshmanSelfHelpNodeInfoActivity;

/**
 * 扫一扫。没有摄像头解码，由输入框代替：点“确定”把输入的内容当作解码结果交给 handleResult
 */
public class ZBarScannerFragmentActivity extends BaseHeaderActivity {

    /** 迎新服务签发的码都是其地址下这一路径的地址 */
    private static final String FRESHMAN_CODE_PATH = "Api/CustomerOffline/code/";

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
     * 解码得到的内容：迎新的码交给新生界面（工作人员发放物品，学生自助服务）；其它内容显示出来，确认后关闭
     */
    public void handleResult(String text) {
        // Matches by prefix on the configured server root followed by FRESHMAN_CODE_PATH. That
        // prefix is never empty, so empty input falls through to the dialog and shows an empty
        // result.
        if (text.startsWith(getString(R.string.freshman_server_root_url) + FRESHMAN_CODE_PATH)) {
            // Students get the self-help screen and everyone else gets the handling screen; the
            // full scanned text travels in key_string.
            startActivity(new Intent(this, App.getCurrentUser().isStudent() ? FreshmanSelfHelpNodeInfoActivity.class
                    : FreshmanNodeHandleActivity.class).putExtra("key_string", text));
            // Returning here keeps the result dialog below from appearing as well.
            finish();
            return;
        }
        new PromptOk(this) {
            @Override
            protected void onOk() {
                finish();
            }
        }.show(R.string.scan_result, text);
    }
}
