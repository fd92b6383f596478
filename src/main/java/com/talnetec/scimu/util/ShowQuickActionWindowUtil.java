package com.talnetec.scimu.util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;

import cn.ixvaren.android.utils.DensityUtil;
import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.talnetec.scimu.App;
import com.talnetec.scimu.R;
import com.talnetec.scimu.api.biz.CtrBiz;
import com.talnetec.scimu.api.biz.task.BizDataAsyncTask;
import com.talnetec.scimu.model.Course;
import com.talnetec.scimu.ui.MainActivity;
import com.talnetec.scimu.ui.message.pl.CreateMessageActivity;
import com.talnetec.scimu.ui.nativeapp.ctr.CtrModeActivity;
import com.talnetec.scimu.ui.nativeapp.ctr.SignActivity1;
import com.talnetec.scimu.ui.zbar.ZBarScannerFragmentActivity;

import java.util.List;

/**
 * 顶部栏右侧“+”弹出的快捷操作
 */
public class ShowQuickActionWindowUtil {

    /**
     * 在 anchor 下方以网格显示快捷操作：扫一扫、发起私信，学生还有签到，老师还有点名
     */
    public static void showQuickActionWindowGridStyle(final MainActivity mainAct, View anchor) {
        boolean isStudent = App.getCurrentUser().isStudent();
        final Class<?>[] targets = {ZBarScannerFragmentActivity.class, CreateMessageActivity.class,
                isStudent ? SignActivity1.class : CtrModeActivity.class};
        String[] names = {mainAct.getString(R.string.scan), mainAct.getString(R.string.create_message),
                mainAct.getString(isStudent ? R.string.student_sign : R.string.roll_call)};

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
                if (targets[position] == CtrModeActivity.class) {
                    chooseCtrCourse(mainAct);
                } else {
                    mainAct.startActivity(new Intent(mainAct, targets[position]));
                }
            }
        });
        window.showAsDropDown(anchor);
    }

    /**
     * 老师从自己的课程中选一门，进入点名
     */
    private static void chooseCtrCourse(final MainActivity mainAct) {
        new BizDataAsyncTask<List<Course>>(mainAct.getSimpleLoadingView()) {
            @Override
            protected List<Course> doExecute() throws ZYException, BizFailure {
                return CtrBiz.getCourseList();
            }

            @Override
            protected void onExecuteSucceeded(final List<Course> result) {
                String[] names = new String[result.size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = result.get(i).getName();
                }
                new AlertDialog.Builder(mainAct).setTitle(R.string.choose_ctr_course)
                        .setItems(names, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent i = new Intent(mainAct, CtrModeActivity.class);
                                i.putExtra("course", result.get(which));
                                mainAct.startActivity(i);
                            }
                        }).show();
            }
        }.execute();
    }
}
