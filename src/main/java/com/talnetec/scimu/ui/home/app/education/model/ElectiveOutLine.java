/*
 * Describes the selection limits for one course category within a period: a time window, plus
 * minimum, maximum and current totals for credits and for course count, all kept as strings. The
 * getters for those totals substitute display defaults for empty values: "0" for minimums and
 * current totals, and "不限" for maximums. The raw field and the getter result can therefore differ.
 */
package com.talnetec.scimu.ui.home.app.education.model;

import cn.ixvaren.java.utils.StringUtil;

import com.talnetec.scimu.model.BaseModel;

/**
 * 选课大纲
 *
 */
public class ElectiveOutLine extends BaseModel {

    private static final long serialVersionUID = 1L;

    // 课程类型编号
    private String courseCategoryCode;

    // 课程类型名
    private String courseCategoryName;

    // 周期
    private long periodId;

    // 开始时间
    private String startTime;

    // 结束时间
    private String endTime;

    // 最小课程学分
    private String minCredits;

    // 最大课程学分
    private String maxCredits;

    // 当前课程学分
    private String currentCredits;

    // 最小课程门次
    private String minCourses;

    // 最大课程门次
    private String maxCourses;

    // 当前课程门次
    private String currentCourses;

    public String getCourseCategoryCode() {
        return courseCategoryCode;
    }

    public void setCourseCategoryCode(String courseCategoryCode) {
        this.courseCategoryCode = courseCategoryCode;
    }

    public String getCourseCategoryName() {
        return courseCategoryName;
    }

    public void setCourseCategoryName(String courseCategoryName) {
        this.courseCategoryName = courseCategoryName;
    }

    /**
     * periodId is a primitive long, so an unset value reads as 0 rather than null.
     */
    public long getPeriodId() {
        return periodId;
    }

    public void setPeriodId(long periodId) {
        this.periodId = periodId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * A value StringUtil.isEmpty treats as empty reads as "0", so an unset minimum shows no lower
     * bound; "4" is returned as is.
     */
    public String getMinCredits() {
        return StringUtil.isEmpty(minCredits) ? "0" : minCredits;
    }

    public void setMinCredits(String minCredits) {
        this.minCredits = minCredits;
    }

    /**
     * An empty maximum reads as the label "不限" instead of a number, so callers comparing it
     * against current credits must handle a non-numeric result.
     */
    public String getMaxCredits() {
        return StringUtil.isEmpty(maxCredits) ? "不限" : maxCredits;
    }

    public void setMaxCredits(String maxCredits) {
        this.maxCredits = maxCredits;
    }

    public String getCurrentCredits() {
        return StringUtil.isEmpty(currentCredits) ? "0" : currentCredits;
    }

    public void setCurrentCredits(String currentCredits) {
        this.currentCredits = currentCredits;
    }

    public String getMinCourses() {
        return StringUtil.isEmpty(minCourses) ? "0" : minCourses;
    }

    public void setMinCourses(String minCourses) {
        this.minCourses = minCourses;
    }

    /**
     * Like getMaxCredits, an empty course maximum comes back as "不限", not a number.
     */
    public String getMaxCourses() {
        return StringUtil.isEmpty(maxCourses) ? "不限" : maxCourses;
    }

    public void setMaxCourses(String maxCourses) {
        this.maxCourses = maxCourses;
    }

    public String getCurrentCourses() {
        return StringUtil.isEmpty(currentCourses) ? "0" : currentCourses;
    }

    public void setCurrentCourses(String currentCourses) {
        this.currentCourses = currentCourses;
    }
}
