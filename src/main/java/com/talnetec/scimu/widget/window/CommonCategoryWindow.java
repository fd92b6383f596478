package com.talnetec.scimu.widget.window;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talnetec.scimu.R;

import java.util.List;

/**
 * 在 anchor 下方弹出的单选列表，选中的一项高亮；点击一项后关闭并回调 onActionItemClick
 */
public abstract class CommonCategoryWindow extends PopupWindow {

    private Context context;
    private List<ActionItem> items;

    public CommonCategoryWindow(Context context, List<ActionItem> items) {
        super(context);
        this.context = context;
        this.items = items;
    }

    public abstract void onActionItemClick(int position);

    /**
     * 列表的宽度（像素），默认为屏幕宽度的一半
     */
    protected int getCacegoryContainerWidth() {
        return context.getResources().getDisplayMetrics().widthPixels / 2;
    }

    public void show(View anchor) {
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<ActionItem>(context, R.layout.item_common_category, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = (TextView) super.getView(position, convertView, parent);
                tv.setText(getItem(position).getName());
                tv.setSelected(getItem(position).isSelected());
                return tv;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                onActionItemClick(position);
            }
        });
        setContentView(listView);
        setWidth(getCacegoryContainerWidth());
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.white)));
        showAsDropDown(anchor);
    }
}
