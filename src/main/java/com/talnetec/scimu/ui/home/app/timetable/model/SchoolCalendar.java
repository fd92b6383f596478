/*
 * Holds one term's calendar and parses its start date. Identity is the year plus the term, so two
 * instances with the same year and term are equal whatever their dates.
 */
package com.talnetec.scimu.ui.home.app.timetable.model;

import com.talnetec.scimu.model.BaseModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 一个学期的教学日历：学年、学期、第一周周一的日期（yyyy-MM-dd）与周数。学年与学期相同即为同一学期
 */
public class SchoolCalendar extends BaseModel {

    private static final long serialVersionUID = 1L;

    private String year;
    private String term;
    private String classStartDate;
    private int weeks;

    public String getYear() {
        return year;
    }

    public String getTerm() {
        return term;
    }

    public int getWeeks() {
        return weeks;
    }

    /**
     * 第一周周一零点（毫秒）
     */
    public long getClassStartDateValue() {
        try {
            // The date is parsed in the default time zone, so the value is local midnight.
            // Unparseable text becomes an IllegalStateException.
            return new SimpleDateFormat("yyyy-MM-dd").parse(classStartDate).getTime();
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 如“2025-2026学年第1学期”
     */
    public String getYearTerm() {
        return year + "学年第" + term + "学期";
    }

    @Override
    public boolean equals(Object o) {
        // Both sides join year and term with "/" in the same way as hashCode, so the two stay
        // consistent. Null fields compare as the text "null" rather than throwing.
        return o instanceof SchoolCalendar && (year + "/" + term).equals(((SchoolCalendar) o).year + "/" + ((SchoolCalendar) o).term);
    }

    @Override
    public int hashCode() {
        return (year + "/" + term).hashCode();
    }
}
