/*
 * Holds a toast message for the main screen, as text or as a string resource id.
 */
package com.talnetec.scimu.ui.home.event;

/**
 * 请主界面弹出一条提示，message 为空时使用 messageRes
 */
public class ToastEvent {

    private String message;
    private int messageRes;

    public String getMessage() {
        return message;
    }

    public int getMessageRes() {
        return messageRes;
    }
}
