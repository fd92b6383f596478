/*
 * Value object holding one screen's reported state: which screen it is, whether it is open and in
 * the foreground, and the id of the group it is showing. The open and foreground flags can change
 * after creation, while the screen and the group id are fixed.
 */
package com.talnetec.scimu.im.model;

/**
 * 与消息相关的界面（通知中心、会议、课堂、一键关联、私信）是否打开、是否在前台，以及它显示的组
 */
public class IMRelatedActivityStatus {

    public enum IMRelatedActivity {
        NCM, MEETING, CLASSROOM, OSR, PL
    }

    private IMRelatedActivity activity;
    private boolean open;
    private boolean inForeground;
    private String curGroupId;

    public IMRelatedActivityStatus(IMRelatedActivity activity, boolean open, boolean inForeground, String curGroupId) {
        this.activity = activity;
        this.open = open;
        this.inForeground = inForeground;
        this.curGroupId = curGroupId;
    }

    public IMRelatedActivity getActivity() {
        return activity;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public boolean isInForeground() {
        return inForeground;
    }

    public void setInForeground(boolean inForeground) {
        this.inForeground = inForeground;
    }

    public String getCurGroupId() {
        return curGroupId;
    }
}
