/*
 * Fills the overlay with one row per course in the cell and shows it; setGone hides it again. It
 * starts hidden.
 */
package com.talnetec.scimu.ui.home.app.timetable.util.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnetec.scimu.R;
import com.talnetec.scimu.ui.home.app.timetable.model.Course;
import com.talnetec.scimu.ui.home.app.timetable.model.CourseCell;
import com.talnetec.scimu.ui.home.app.timetable.util.TimeTableUtil;

/**
 * 覆盖在课程表上的格子详情：列出格子里的每门课（该周不上的注明），点击空白处或“关闭”（view_course_cell_gone1/2，
 * 交给所在界面的 onClick）关闭
 */
public class CourseCellDetailView extends FrameLayout {

    private LinearLayout llCourses;

    public CourseCellDetailView(Context context) {
        super(context);
        inflate(context, R.layout.view_course_cell_detail, this);
        llCourses = (LinearLayout) findViewById(R.id.ll_course_cell_detail_container);
        // The hosting Context must implement View.OnClickListener; otherwise these casts throw
        // ClassCastException during construction.
        findViewById(R.id.view_course_cell_gone1).setOnClickListener((OnClickListener) context);
        findViewById(R.id.view_course_cell_gone2).setOnClickListener((OnClickListener) context);
        setVisibility(GONE);
    }

    public void showCellDetailView(CourseCell cell, int week) {
        // The rows are rebuilt from scratch on each call, so no rows remain from a previously
        // shown cell.
        llCourses.removeAllViews();
        for (Course course : cell.getCourses()) {
            View item = inflate(getContext(), R.layout.item_course_cell_detail, null);
            ((TextView) item.findViewById(R.id.tv_course_name)).setText(course.getName()
                    + (course.isNeedLearnAtSelectedWeek(week) ? "" : getContext().getString(R.string.course_not_this_week)));
            ((TextView) item.findViewById(R.id.tv_course_info)).setText(getContext().getString(R.string.course_detail,
                    course.getTeacher(), course.getRoom(), TimeTableUtil.getWeekdayName(course.getWeekday()),
                    course.getStartLesson(), course.getEndLesson(), course.getWeeksText()));
            // The course_detail format receives, in order: teacher, room, weekday name, start
            // lesson, end lesson and week text.
            llCourses.addView(item);
        }
        setVisibility(VISIBLE);
    }

    public void setGone() {
        setVisibility(GONE);
    }
}
