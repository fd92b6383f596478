/*
 * Holds one elective course offering as string fields plus a few flags, with plain accessors. A
 * few getters derive values: credits and registered-student count are parsed to floats with 0 as
 * fallback, and capacity is shown as the label "不限" when empty or "0". Equality and hashing both
 * use only classeId, so two objects with the same class code count as the same course in sets and
 * lists.
 */
package com.talnetec.scimu.ui.home.app.education.model;

import cn.ixvaren.java.utils.StringUtil;

import com.talnetec.scimu.model.BaseModel;

/**
 * 课程信息
 *
 */
public class ElectiveCourse extends BaseModel {

    private static final long serialVersionUID = 1L;

    // 课程编号
    private String courseCode;

    // 课程名称
    private String courseName;

    // 课程分类名
    private String categoryName;

    // 课程学时
    private String hours;

    // 课程学分
    private String credits;

    // 所在学院名
    private String departmentName;

    // 班级(教学班)代码
    private String classeId;

    // 课程模块编号
    private String moduleCode;

    // 排课顺序号
    private String seriesNum;

    // 排课编号
    private String seriesCode;

    // 教师名
    private String teacherName;

    // 容量
    private String capacity;

    // 排课信息
    private String arrangeInfo;

    // 已选人数
    private String regStuCount;

    // 是否有冲突
    private boolean isConflict;

    // 已选课程对象id
    private String electiveId;

    // 允许能否退课
    private boolean canDrop;

    // 是否选课的时候已确认
    private boolean confirmed;

    // 限定的年级列表,逗号分隔
    private String limitGrades;

    // 限定的专业院系ID列表,逗号分割
    private String limitDepartmentIds;

    // 限定的专业ID列表,逗号分隔
    private String limitMajorIds;


    public String getCourseCode() {
        return courseCode;
    }

    public void setCourseCode(String courseCode) {
        this.courseCode = courseCode;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getHours() {
        return hours;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public String getCredits() {
        return credits;
    }

    /**
     * Parses the credits string, and any parse failure yields 0, including the
     * NullPointerException from a null field. So "2.5" gives 2.5, while "" or "abc" gives 0, and
     * callers can sort or sum without catching exceptions.
     */
    public float getCreditsValue() {
        float creditsValue;
        try {
            creditsValue = Float.parseFloat(credits);
        } catch (Exception e) {
            creditsValue = 0;
        }
        return creditsValue;
    }

    public void setCredits(String credits) {
        this.credits = credits;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getClasseId() {
        return classeId;
    }

    public void setClasseId(String classeId) {
        this.classeId = classeId;
    }

    public String getModuleCode() {
        return moduleCode;
    }

    public void setModuleCode(String moduleCode) {
        this.moduleCode = moduleCode;
    }

    public String getSeriesNum() {
        return seriesNum;
    }

    public void setSeriesNum(String seriesNum) {
        this.seriesNum = seriesNum;
    }

    public String getSeriesCode() {
        return seriesCode;
    }

    public void setSeriesCode(String seriesCode) {
        this.seriesCode = seriesCode;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    /**
     * Returns a display value rather than the raw field. A value StringUtil.isEmpty treats as
     * empty, or "0", becomes "不限"; anything else, such as "60", is returned unchanged. Parsing
     * this result fails when it is that label.
     */
    public String getCapacity() {
        if (StringUtil.isEmpty(capacity) || "0".equals(capacity)) {
            return "不限";
        } else {
            return capacity;
        }
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public String getArrangeInfo() {
        return arrangeInfo;
    }

    public void setArrangeInfo(String arrangeInfo) {
        this.arrangeInfo = arrangeInfo;
    }

    public String getRegStuCount() {
        return regStuCount;
    }

    /**
     * Same fallback rule as getCreditsValue: "35" gives 35.0, while a missing or non-numeric count
     * gives 0.
     */
    public float getRegStuCountValue() {
        float regStuCountValue;
        try {
            regStuCountValue = Float.parseFloat(regStuCount);
        } catch (Exception e) {
            regStuCountValue = 0;
        }
        return regStuCountValue;
    }

    public void setRegStuCount(String regStuCount) {
        this.regStuCount = regStuCount;
    }

    public boolean isConflict() {
        return isConflict;
    }

    public void setIsConflict(boolean isConflict) {
        this.isConflict = isConflict;
    }

    public String getElectiveId() {
        return electiveId;
    }

    public void setElectiveId(String electiveId) {
        this.electiveId = electiveId;
    }

    public boolean getCanDrop() {
        return canDrop;
    }

    public void setCanDrop(boolean canDrop) {
        this.canDrop = canDrop;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public String getLimitGrades() {
        return limitGrades;
    }

    public void setLimitGrades(String limitGrades) {
        this.limitGrades = limitGrades;
    }

    public String getLimitDepartmentIds() {
        return limitDepartmentIds;
    }

    public void setLimitDepartmentIds(String limitDepartmentIds) {
        this.limitDepartmentIds = limitDepartmentIds;
    }

    public String getLimitMajorIds() {
        return limitMajorIds;
    }

    public void setLimitMajorIds(String limitMajorIds) {
        this.limitMajorIds = limitMajorIds;
    }

    /**
     * Two courses are equal when their classeId values match. All other fields, including
     * courseCode and electiveId, are ignored. A null or non-ElectiveCourse argument gives false.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof ElectiveCourse))
            return false;

        ElectiveCourse other = (ElectiveCourse) o;
        // Calls equals on the argument's classeId, so that field must be non-null. If this
        // object's own classeId is null, it simply matches nothing.
        return other.classeId.equals(this.classeId);
    }

    /**
     * Follows equals: courses with the same classeId have the same hash.
     */
    @Override
    public int hashCode() {
        return classeId == null ? 0 : classeId.hashCode();
    }
}
