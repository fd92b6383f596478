/*
 * Derives week numbers, course sort priority and weekday names for the timetable.
 */
package com.talnetec.scimu.ui.home.app.timetable.util;

import com.talnetec.scimu.ui.home.app.timetable.model.Course;

/**
 * 课程表的周次与星期计算
 */
public class TimeTableUtil {

    private static final long ONE_DAY = 24 * 60 * 60 * 1000L;

    private static final String[] WEEKDAY_NAMES = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    /**
     * 今天是第几周：开学（第一周周一零点）以来的整天数 / 7 + 1，开学前为第1周，学期结束后为最后一周
     */
    public static int calculateCurrentWeek(long classStartTime, int weeks) {
        // Ten days after the start gives 10 / 7 + 1 = week 2. Before the start, days is negative
        // and the result is clamped to 1; it is also clamped to 1 when weeks is 0.
        long days = (System.currentTimeMillis() - classStartTime) / ONE_DAY;
        return (int) Math.max(1, Math.min(weeks, days / 7 + 1));
    }

    /**
     * 排序用的优先级，越大越靠前：所选的周上课的课程优先
     */
    public static int calculateCoursePriorityValue(Course course, int week) {
        // The result is binary: 1 if the course meets that week, otherwise 0.
        return course.isNeedLearnAtSelectedWeek(week) ? 1 : 0;
    }

    /**
     * 星期几的名称，1为周一
     */
    public static String getWeekdayName(int weekday) {
        // A weekday outside 1..7 throws ArrayIndexOutOfBoundsException.
        return WEEKDAY_NAMES[weekday - 1];
    }
}
