/*
 * List view for notice-center messages that loads only on refresh, with no footer loading. It
 * loads messages relative to the id of the first shown message, reading the local DAO first and
 * the server only when the DAO has none. Each refresh puts the new messages ahead of the existing
 * ones and then scrolls so the previously first row stays in view.
 */
package com.talnetec.scimu.ui.message.notice_center;

import android.content.Context;
import android.util.AttributeSet;

import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.talnetec.scimu.api.biz.NoticeCenterBiz;
import com.talnetec.scimu.local.data.NoticeCenterMessageDao;
import com.talnetec.scimu.model.BaseModel;
import com.talnetec.scimu.model.NoticeCenterMessage;
import com.talnetec.scimu.ui.listview.BaseListView;

import java.util.Collections;
import java.util.List;

public class NoticeCenterMessageListView extends BaseListView {
    private NoticeCenterMessageDao dao = NoticeCenterMessageDao.getInstance();
    /**
     * Count of messages added by the last doRefreshNew, used as the scroll position once that
     * refresh succeeds.
     */
    private int selection = 0;

    public NoticeCenterMessageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onRefreshSucceed(List<? extends BaseModel> baseModels, int operateType) {
        super.onRefreshSucceed(baseModels, operateType);
        setSelection(selection);
    }

    @Override
    protected List<? extends BaseModel> doRefreshNew() throws BizFailure, ZYException {
        // An empty list asks with id 0.
        long id = 0;
        if(listData != null && listData.size() > 0) {
            id = ((NoticeCenterMessage)listData.get(0)).getId();
        }
        List<BaseModel> bms = dao.getNoticeCenterMessageList(id);
        // Falls back to the server only when the local store returns nothing for this id, and
        // stores the result locally.
        if(bms.size() == 0) {
            bms = NoticeCenterBiz.retrieveNoticeCenterMessages(id);
            dao.insertOrUpdateNoticeCenterMessages(bms);
        }

        // Example: 3 new messages placed before 10 shown ones give 13 rows, and selection 3 lands
        // on the row that was first before the refresh.
        selection = bms.size();
        Collections.sort(bms);
        bms.addAll(listData);
        return bms;
    }

    @Override
    protected List<? extends BaseModel> doRefreshFooter() throws BizFailure, ZYException {
        return super.doRefreshFooter();
    }

    @Override
    protected boolean isSupplyLoadMoreEnable() {
        return false;
    }

    @Override
    protected boolean isSilently() {
        return true;
    }
}
