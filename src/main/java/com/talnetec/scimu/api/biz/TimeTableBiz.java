/*
 * Reads timetable data from the TimeTable module. Both calls post with the current App token and
 * send both the student and the teacher code. Gson then maps the reply onto the calendar result or
 * a list of courses.
 */
package com.talnetec.scimu.api.biz;

import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.talnetec.scimu.App;
import com.talnetec.scimu.ui.home.app.timetable.model.Course;
import com.talnetec.scimu.ui.home.app.timetable.model.SchoolCalendarResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程表：学生给出学号（studentCode），老师给出工号（teacherCode），另一个为 null
 */
public class TimeTableBiz extends BaseBiz {

    private static final String MODULE_NAME = "TimeTable";

    /**
     * 校历：当前学期与全部学期
     */
    public static SchoolCalendarResult getSchoolCalendarData(String studentCode, String teacherCode)
            throws ZYException, BizFailure {
        return new GsonBuilder().create().fromJson(post(MODULE_NAME, "schoolCalendar", App.getToken(),
                "studentCode", studentCode, "teacherCode", teacherCode), SchoolCalendarResult.class);
    }

    /**
     * 该学年、学期的课程
     */
    public static List<Course> getCourseList(String year, String term, String studentCode, String teacherCode)
            throws ZYException, BizFailure {
        // A TypeToken is needed because a plain class literal cannot carry the Course element
        // type. With it, Gson builds an ArrayList of Course instead of a list of generic maps.
        return new GsonBuilder().create().fromJson(post(MODULE_NAME, "courseList", App.getToken(),
                "year", year, "term", term, "studentCode", studentCode, "teacherCode", teacherCode),
                new TypeToken<ArrayList<Course>>() {
                }.getType());
    }
}
