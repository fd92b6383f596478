/*
 * Holds one weekly class meeting: its day, its lesson range and the week range with odd or even
 * filtering. The helpers answer whether a given week or lesson falls inside, and format the week
 * range for display.
 */
package com.talnetec.scimu.ui.home.app.timetable.model;

import com.talnetec.scimu.model.BaseModel;

/**
 * 一门课程在一周中的一次课：星期几、第几节到第几节、上课的周次（单双周）
 */
public class Course extends BaseModel {

    private static final long serialVersionUID = 1L;

    /** weekType：每周上课、单周上课、双周上课 */
    public static final int EVERY_WEEK = 0, ODD_WEEKS = 1, EVEN_WEEKS = 2;

    private String name;
    private String room;
    private String teacher;
    /**
     * The weekday indexes TimeTableUtil.getWeekdayName, so values outside 1..7 fail there.
     */
    private int weekday;        // 1..7，周一为1
    private int startLesson;    // 1..12
    private int endLesson;
    private int startWeek;
    private int endWeek;
    private int weekType;

    public String getName() {
        return name;
    }

    public String getRoom() {
        return room;
    }

    public String getTeacher() {
        return teacher;
    }

    public int getWeekday() {
        return weekday;
    }

    public int getStartLesson() {
        return startLesson;
    }

    public int getEndLesson() {
        return endLesson;
    }

    /**
     * 该周是否上课：在起止周内，且合乎单双周
     */
    public boolean isNeedLearnAtSelectedWeek(int week) {
        // For weeks 1-16 with ODD_WEEKS, week 3 gives 3 % 2 = 1, so true; week 4 gives 0, so
        // false; week 17 is out of range, so false.
        return week >= startWeek && week <= endWeek
                && (weekType == EVERY_WEEK || week % 2 == (weekType == ODD_WEEKS ? 1 : 0));
    }

    /**
     * 该节是否在这次课的节次内
     */
    public boolean isNeedlearnAtSelectedLesson(int lesson) {
        return lesson >= startLesson && lesson <= endLesson;
    }

    /**
     * 两次课的节次是否有重叠
     */
    public boolean hasSameLesson(Course other) {
        // Both ranges are closed, so 1-2 and 2-3 overlap, while 1-2 and 3-4 do not.
        return startLesson <= other.endLesson && other.startLesson <= endLesson;
    }

    /**
     * 上课周次，如“1-16周(单)”
     */
    public String getWeeksText() {
        return startWeek + "-" + endWeek + "周" + (weekType == ODD_WEEKS ? "(单)" : weekType == EVEN_WEEKS ? "(双)" : "");
    }
}
