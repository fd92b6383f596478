/*
 * Carries a changed Classroom together with an ExtraAction and a settings-only flag, all fixed at
 * construction and only read afterwards. The ExtraAction lets this one event type report a removal
 * such as DELETE_CLASSROOM as well as an insert or an update.
 */
package com.talnetec.scimu.ui.message.event;

import com.talnetec.scimu.model.Classroom;

/**
 * 课堂（及其最新消息）有了变化；classroomParamsHasChanged 为 true 时只是课堂的设置改了
 */
public class InsertOrUpdateClassroomAndClassroomMessageEvent {

    private Classroom classroom;
    private ExtraAction extraAction;
    private boolean classroomParamsHasChanged;

    public InsertOrUpdateClassroomAndClassroomMessageEvent(Classroom classroom, ExtraAction extraAction,
                                                           boolean classroomParamsHasChanged) {
        this.classroom = classroom;
        this.extraAction = extraAction;
        this.classroomParamsHasChanged = classroomParamsHasChanged;
    }

    public Classroom getClassroom() {
        return classroom;
    }

    public ExtraAction getExtraAction() {
        return extraAction;
    }

    public boolean isClassroomParamsHasChanged() {
        return classroomParamsHasChanged;
    }
}
