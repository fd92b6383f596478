/*
 * Roll-call course data: id, name, type, weekday and lesson number, all read-only.
 */
package com.talnetec.scimu.model;

/**
 * 课程（点名用）
 */
public class Course extends BaseModel {

    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    /** 1 时只以课程名称呼，其它还要加上星期几与第几节 */
    private int type;
    private int dayOfWeek;
    private int lesson;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public int getLesson() {
        return lesson;
    }
}
