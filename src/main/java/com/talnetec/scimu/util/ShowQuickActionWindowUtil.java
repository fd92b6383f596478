package com.talnetec.scimu.util;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;

import cn.ixvaren.android.utils.DensityUtil;

import com.talnetec.scimu.R;
import com.talnetec.scimu.ui.MainActivity;
import com.talnetec.scimu.ui.message.pl.CreateMessageActivity;
import com.talnetec.scimu.ui.zbar.ZBarScannerFragmentActivity;

/**
 * 顶部栏右侧“+”弹出的快捷操作
 */
public class ShowQuickActionWindowUtil {

    /**
     * 在 anchor 下方以网格显示快捷操作：扫一扫、发起私信
     */
    public static void showQuickActionWindowGridStyle(final MainActivity mainAct, View anchor) {
        final Class<?>[] targets = {ZBarScannerFragmentActivity.class, CreateMessageActivity.class};
        String[] names = {mainAct.getString(R.string.scan), mainAct.getString(R.string.create_message)};

        GridView gridView = new GridView(mainAct);
        gridView.setNumColumns(names.length);
        gridView.setAdapter(new ArrayAdapter<String>(mainAct, R.layout.quick_action_item, names));

        final PopupWindow window = new PopupWindow(gridView, DensityUtil.dip2px(mainAct, 80) * names.length,
                DensityUtil.dip2px(mainAct, 80), true);
        window.setBackgroundDrawable(new ColorDrawable(mainAct.getResources().getColor(R.color.main_color)));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                window.dismiss();
                mainAct.startActivity(new Intent(mainAct, targets[position]));
            }
        });
        window.showAsDropDown(anchor);
    }
}
