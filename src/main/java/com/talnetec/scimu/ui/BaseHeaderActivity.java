/*
 * Builds a three-slot header bar (back, title, action) above whatever content a subclass sets, and
 * routes clicks on the two side slots to overridable hooks. setContentView(View) inserts the
 * header at index 0 of llContentContainer and then looks up the three TextViews. The header fields
 * are null until that happens, so the text and background setters work only after it. A left click
 * runs onPreFinish and then finishes; a right click does nothing unless a subclass overrides
 * onClickHeaderRight.
 */
package com.talnetec.scimu.ui;

import android.view.View;
import android.widget.TextView;

import com.talnetec.scimu.R;

/**
 * 带顶部栏（左：返回，中：标题，右：操作）的界面
 */
public class BaseHeaderActivity extends BaseActivity {

    protected TextView tvHeaderCenter;

    private TextView tvHeaderLeft;

    protected TextView tvHeaderRight;

    /**
     * 顶部栏布局，须含 header_left、header_center、header_right
     */
    protected int getHeaderViewRes() {
        return R.layout.base_header;
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // The header is added after super.setContentView(view), at index 0 of llContentContainer,
        // so it sits above the content view.
        llContentContainer.addView(getLayoutInflater().inflate(getHeaderViewRes(), llContentContainer, false), 0);
        tvHeaderLeft = (TextView) findViewById(R.id.header_left);
        tvHeaderCenter = (TextView) findViewById(R.id.header_center);
        tvHeaderRight = (TextView) findViewById(R.id.header_right);
        // The activity itself is the listener, so subclasses that override onClick must call
        // super.onClick for header clicks to reach the hooks.
        tvHeaderLeft.setOnClickListener(this);
        tvHeaderRight.setOnClickListener(this);
    }

    public void setHeaderCenterTextRes(int resId) {
        tvHeaderCenter.setText(resId);
    }

    public void setHeaderCenterTextStr(String text) {
        tvHeaderCenter.setText(text);
    }

    public void setHeaderLeftTextRes(int resId) {
        tvHeaderLeft.setText(resId);
    }

    public void setHeaderRightTextRes(int resId) {
        tvHeaderRight.setText(resId);
        // These setters also force the right slot visible, whatever visibility the header layout
        // gives it.
        tvHeaderRight.setVisibility(View.VISIBLE);
    }

    public void setHeaderRightBgRes(int resId) {
        tvHeaderRight.setBackgroundResource(resId);
        tvHeaderRight.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity, so only the two header views reach the hooks; every other
        // view is ignored here.
        if (v == tvHeaderLeft) {
            onClickHeaderLeft();
        } else if (v == tvHeaderRight) {
            onClickHeaderRight();
        }
    }

    protected void onClickHeaderLeft() {
        onPreFinish();
        finish();
    }

    protected void onClickHeaderRight() {
    }

    /**
     * 点击返回关闭界面之前调用，可在此设置结果
     */
    protected void onPreFinish() {
    }
}
