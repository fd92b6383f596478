/*
 * Pages through the members of a relation. A refresh always requests page 1, and a footer load
 * requests the page after the last one loaded. The page field counts the pages loaded so far.
 */
package com.talnetec.scimu.ui.message.osr;

import android.content.Context;
import android.util.AttributeSet;

import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.talnetec.scimu.api.biz.OneStepRelationBiz;
import com.talnetec.scimu.model.BaseModel;
import com.talnetec.scimu.model.OneStepRelation;
import com.talnetec.scimu.model.User;
import com.talnetec.scimu.ui.listview.BaseListView;

import java.util.List;

public class OneStepRelationAllMemberListView extends BaseListView {
    private int page = 1;
    private OneStepRelation relation;

    public OneStepRelationAllMemberListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * page changes only after a successful load, so a failed footer load retries the same page.
     * Example: a refresh sets page to 1, a footer load asks for page 2 and on success sets 2, and
     * the next asks for 3. Any operation other than OPERATE_REFRESH counts as a footer load.
     */
    @Override
    protected void onRefreshSucceed(List<? extends BaseModel> baseModels, int operateType) {
        super.onRefreshSucceed(baseModels, operateType);
        if(operateType == OPERATE_REFRESH) {
            page = 1;
        } else {
            page++;
        }
    }

    @Override
    protected List<? extends BaseModel> doRefreshNew() throws BizFailure, ZYException {
        List<User> members = OneStepRelationBiz.getOneStepRelationMembers(relation.getId(), relation.getName(),
                getPageCount(), 1);
        return members;
    }

    @Override
    protected List<? extends BaseModel> doRefreshFooter() throws BizFailure, ZYException {
        List<User> members = OneStepRelationBiz.getOneStepRelationMembers(relation.getId(), relation.getName(),
                getPageCount(), page + 1);
        return members;
    }

    /**
     * Must be called before any load, since both loaders read relation.
     */
    public void setRelation(OneStepRelation relation) {
        this.relation = relation;
    }
}
