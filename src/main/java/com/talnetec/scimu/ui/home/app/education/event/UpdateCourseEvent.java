/*
 * Carries one ElectiveCourse as the payload of an event object; the course is set through the
 * constructor or setter and read back with the getter.
 */
package com.talnetec.scimu.ui.home.app.education.event;

import com.talnetec.scimu.ui.home.app.education.model.ElectiveCourse;

public class UpdateCourseEvent {

    public ElectiveCourse getElectiveCourse() {
        return electiveCourse;
    }

    public void setElectiveCourse(ElectiveCourse electiveCourse) {
        this.electiveCourse = electiveCourse;
    }

    public UpdateCourseEvent(ElectiveCourse electiveCourse) {
        this.electiveCourse = electiveCourse;
    }

    private ElectiveCourse electiveCourse;
}
