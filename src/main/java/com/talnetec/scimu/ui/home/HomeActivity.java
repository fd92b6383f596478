package com.talnetec.scimu.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talnetec.scimu.R;
import com.talnetec.scimu.ui.StandInActivity;
import com.talnetec.scimu.ui.home.app.timetable.TimeTableActivity;

/**
 * 校园社区首页
 */
public class HomeActivity extends StandInActivity {

    @Override
    protected int getTitleRes() {
        return R.string.offical_community;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 课程表入口
        llContentContainer.addView(getLayoutInflater().inflate(R.layout.home_timetable_entry, llContentContainer, false), 1);
        findViewById(R.id.tv_timetable).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_timetable) {
            startActivity(new Intent(this, TimeTableActivity.class));
        }
    }
}
