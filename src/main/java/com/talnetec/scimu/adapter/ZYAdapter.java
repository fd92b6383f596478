/*
 * BaseAdapter over a list of BaseModel that answers count, item and id from the list; subclasses
 * build the row views.
 */
package com.talnetec.scimu.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.talnetec.scimu.model.BaseModel;

import java.util.List;

/**
 * 显示一组 BaseModel 的适配器，子类实现 getView
 */
public abstract class ZYAdapter extends BaseAdapter {

    /**
     * Stored by reference, so changes made by the caller show up the next time the adapter is
     * asked for its count or items.
     */
    protected List<BaseModel> baseModelList;
    protected Context context;

    public ZYAdapter(List<BaseModel> baseModelList, Context context) {
        this.baseModelList = baseModelList;
        this.context = context;
    }

    public List<BaseModel> getBaseModelList() {
        return baseModelList;
    }

    @Override
    public int getCount() {
        return baseModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return baseModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable when the list changes.
        return position;
    }
}
