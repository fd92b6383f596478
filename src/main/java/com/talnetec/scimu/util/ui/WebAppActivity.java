package com.talnetec.scimu.util.ui;

/**
 * 打开网页应用（设备验证、通知卡片等），不显示右上角的“更多”操作
 */
public class WebAppActivity extends WebActivity {

    public WebAppActivity() {
        isWebApp = true;
    }
}
