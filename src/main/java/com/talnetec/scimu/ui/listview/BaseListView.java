/*
 * A ListView that loads its data page by page in a background BizDataAsyncTask. setAdapter takes
 * the ZYAdapter's model list as listData and starts the first load at once. The header tip view
 * starts a reload when clicked, and the optional footer tip view starts a next-page load. The
 * loading flag lets only one load run at a time, so clicks during a load are ignored. Subclasses
 * supply doRefreshNew, and may override doRefreshFooter, the page size, silent failure and footer
 * support.
 */
package com.talnetec.scimu.ui.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixvaren.android.utils.DensityUtil;
import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.talnetec.scimu.R;
import com.talnetec.scimu.adapter.ZYAdapter;
import com.talnetec.scimu.api.biz.task.BizDataAsyncTask;
import com.talnetec.scimu.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页加载的列表。设置适配器（ZYAdapter，其数据即 listData）后自行加载第一页；点击列表头重新加载（doRefreshNew），
 * 支持加载更多时点击列表尾加载下一页（doRefreshFooter），上一次不足一页时不再显示列表尾。加载在后台进行
 */
public abstract class BaseListView extends ListView {

    /** onRefreshSucceed 的 operateType：重新加载、加载下一页 */
    public static final int OPERATE_REFRESH = 1;
    public static final int OPERATE_FOOTER = 2;

    /**
     * setAdapter replaces this with whatever getBaseModelList returns; onRefreshSucceed then edits
     * that list and notifies the adapter.
     */
    protected List<BaseModel> listData = new ArrayList<BaseModel>();

    private ZYAdapter adapter;

    /**
     * Null when isSupplyLoadMoreEnable returns false, which is why onRefreshSucceed checks it.
     */
    private TextView footer;

    private boolean loading;

    public BaseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addHeaderView(newTipView(R.string.list_refresh, OPERATE_REFRESH));
        // Called from the constructor, so a subclass override runs before the subclass's own
        // fields are set and must not depend on them.
        if (isSupplyLoadMoreEnable()) {
            footer = newTipView(R.string.list_load_more, OPERATE_FOOTER);
            addFooterView(footer);
        }
    }

    private TextView newTipView(int textRes, final int operateType) {
        TextView tv = new TextView(getContext());
        tv.setText(textRes);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(getResources().getColor(R.color.text_gray));
        int padding = DensityUtil.dip2px(getContext(), 12);
        tv.setPadding(padding, padding, padding, padding);
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                load(operateType);
            }
        });
        return tv;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // The cast means any adapter that is not a ZYAdapter fails here with a ClassCastException.
        this.adapter = (ZYAdapter) adapter;
        listData = this.adapter.getBaseModelList();
        // Every setAdapter call starts a first-page load, unless a load is already running.
        load(OPERATE_REFRESH);
    }

    private void load(final int operateType) {
        if (loading) {
            return;
        }
        loading = true;
        new BizDataAsyncTask<List<? extends BaseModel>>(isSilently()) {
            @Override
            protected List<? extends BaseModel> doExecute() throws ZYException, BizFailure {
                // OPERATE_REFRESH calls doRefreshNew; any other type calls doRefreshFooter.
                return operateType == OPERATE_REFRESH ? doRefreshNew() : doRefreshFooter();
            }

            @Override
            protected void onPostExecute(Boolean succeeded) {
                // Cleared on every outcome, so a failed load does not block later clicks.
                loading = false;
                super.onPostExecute(succeeded);
            }

            @Override
            protected void onExecuteSucceeded(List<? extends BaseModel> result) {
                onRefreshSucceed(result, operateType);
            }
        }.execute();
    }

    /**
     * 重新加载时替换 listData，加载下一页时接在其后
     */
    protected void onRefreshSucceed(List<? extends BaseModel> baseModels, int operateType) {
        if (operateType == OPERATE_REFRESH) {
            listData.clear();
        }
        listData.addAll(baseModels);
        adapter.notifyDataSetChanged();
        if (footer != null) {
            // With the default page size of 20, a result of 12 items hides the footer and a full
            // 20 keeps it; an empty page also hides it.
            footer.setVisibility(baseModels.size() < getPageCount() ? GONE : VISIBLE);
        }
    }

    /**
     * 在后台线程中取得重新加载的数据
     */
    protected abstract List<? extends BaseModel> doRefreshNew() throws BizFailure, ZYException;

    /**
     * 在后台线程中取得下一页的数据
     */
    protected List<? extends BaseModel> doRefreshFooter() throws BizFailure, ZYException {
        // This default appends nothing, and since 0 is less than a page it also hides the footer.
        return new ArrayList<BaseModel>();
    }

    protected boolean isSupplyLoadMoreEnable() {
        return true;
    }

    /**
     * 为 true 时加载失败不提示
     */
    protected boolean isSilently() {
        return false;
    }

    /**
     * 一页的条数
     */
    protected int getPageCount() {
        return 20;
    }
}
