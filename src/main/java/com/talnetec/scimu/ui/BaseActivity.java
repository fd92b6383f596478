/*
 * Base activity that wraps every layout in a FrameLayout root holding a vertical LinearLayout, so
 * a loading view can later be stacked over the content. Subclasses that opt in are registered with
 * EventBus on create and unregistered on destroy. It also provides an empty click handler for
 * subclasses to override.
 */
package com.talnetec.scimu.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.ixvaren.android.view.loadingview.impl.SimpleLoadingView;

import de.greenrobot.event.EventBus;

/**
 * 所有界面的基类：页面内容放在 llContentContainer 中，其上可覆盖一个加载视图
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {

    protected LinearLayout llContentContainer;

    private FrameLayout flRoot;

    private SimpleLoadingView simpleLoadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (needRegisterEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Must return the same value as it did in onCreate, or unregister runs without a matching
        // register.
        if (needRegisterEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflates without a parent and goes through the View overload, so both paths get the same
        // wrapper.
        setContentView(View.inflate(this, layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        flRoot = new FrameLayout(this);
        llContentContainer = new LinearLayout(this);
        llContentContainer.setOrientation(LinearLayout.VERTICAL);
        llContentContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        flRoot.addView(llContentContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        super.setContentView(flRoot);
    }

    /**
     * 覆盖在页面内容之上的加载视图，第一次调用时创建
     */
    public SimpleLoadingView getSimpleLoadingView() {
        if (simpleLoadingView == null) {
            simpleLoadingView = new SimpleLoadingView(this);
            // Added after the content container, so it is drawn on top; setContentView must run
            // first, since flRoot is null before it.
            flRoot.addView(simpleLoadingView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return simpleLoadingView;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 返回 true 时在 onCreate 中注册 EventBus，onDestroy 中注销
     */
    protected boolean needRegisterEventBus() {
        return false;
    }
}
