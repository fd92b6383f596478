package com.talnetec.scimu.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.ixvaren.android.view.loadingview.impl.CommonLoadingView;

import com.talnetec.scimu.R;

/**
 * 点名界面的加载视图：出错时显示信息（没有信息时提示点击重试），点击重新加载
 */
public class CtrLoadingView extends CommonLoadingView {

    public static final int ID = R.id.ctr_loading_view_id;

    public CtrLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.setId(CtrLoadingView.ID);
    }

    @Override
    protected void showErrorMessage(String errorMessage) {
        super.showErrorMessage(errorMessage == null ? context.getString(R.string.ctr_load_failure_click_to_reload) : errorMessage);
    }
}
