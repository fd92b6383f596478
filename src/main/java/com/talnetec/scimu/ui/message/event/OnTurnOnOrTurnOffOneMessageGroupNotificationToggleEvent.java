package com.talnetec.scimu.ui.message.event;

/**
 * 某个组的消息提醒被打开或关闭
 */
public class OnTurnOnOrTurnOffOneMessageGroupNotificationToggleEvent {
}
