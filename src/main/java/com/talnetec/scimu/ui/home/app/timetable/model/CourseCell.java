/*
 * Groups the courses that share a timetable slot. The first course added decides the cell's lesson
 * range, label and colors for a given week, so callers must add courses in priority order.
 */
package com.talnetec.scimu.ui.home.app.timetable.model;

import com.talnetec.scimu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程表上的一个格子：节次重叠的几次课，第一次（优先级最高的）为格子所显示的课
 */
public class CourseCell {

    /**
     * Both colors are opaque ARGB: white for this week's course, gray for one not held this week.
     */
    private static final int TEXT_COLOR = 0xFFFFFFFF, TEXT_COLOR_NOT_THIS_WEEK = 0xFF666666;

    private List<Course> courses = new ArrayList<>();

    public void addCourse(Course course) {
        courses.add(course);
    }

    public List<Course> getCourses() {
        return courses;
    }

    private Course lead() {
        // This getter assumes at least one course was added; on an empty cell, every getter except
        // getCourses throws.
        return courses.get(0);
    }

    public int getStrtLesson() {
        return lead().getStartLesson();
    }

    public int getEndLesson() {
        return lead().getEndLesson();
    }

    /**
     * 课程名@教室
     */
    public CharSequence getCellName() {
        return lead().getName() + "@" + lead().getRoom();
    }

    /**
     * 该周上课的为彩色，不上的为灰色
     */
    public int getCellBgRes(int week) {
        return lead().isNeedLearnAtSelectedWeek(week) ? R.drawable.timetable_course_cell_bg : R.drawable.timetable_course_cell_bg_gray;
    }

    public int getTextColor(int week) {
        return lead().isNeedLearnAtSelectedWeek(week) ? TEXT_COLOR : TEXT_COLOR_NOT_THIS_WEEK;
    }
}
