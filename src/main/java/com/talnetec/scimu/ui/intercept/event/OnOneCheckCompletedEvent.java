/*
 * Reports that one check before entering the main screen has finished, named by its
 * IntoMainActivityInterceptor.CheckerTag; the tag is fixed at construction and only read
 * afterwards.
 */
package com.talnetec.scimu.ui.intercept.event;

import com.talnetec.scimu.ui.intercept.IntoMainActivityInterceptor;

/**
 * 进入主界面前的某一项检查已完成
 */
public class OnOneCheckCompletedEvent {

    private IntoMainActivityInterceptor.CheckerTag checkerTag;

    public OnOneCheckCompletedEvent(IntoMainActivityInterceptor.CheckerTag checkerTag) {
        this.checkerTag = checkerTag;
    }

    public IntoMainActivityInterceptor.CheckerTag getCheckerTag() {
        return checkerTag;
    }
}
