/*
 * Carries the current term and all terms. The current term can be found in the list through
 * SchoolCalendar's year-and-term equality.
 */
package com.talnetec.scimu.ui.home.app.timetable.model;

import com.talnetec.scimu.model.BaseModel;

import java.util.List;

/**
 * 校历：当前学期与全部学期
 */
public class SchoolCalendarResult extends BaseModel {

    private static final long serialVersionUID = 1L;

    private SchoolCalendar currentSchoolCalendar;
    private List<SchoolCalendar> schoolCalendarlist;

    public SchoolCalendar getCurrentSchoolCalendar() {
        return currentSchoolCalendar;
    }

    public List<SchoolCalendar> getSchoolCalendarlist() {
        return schoolCalendarlist;
    }
}
