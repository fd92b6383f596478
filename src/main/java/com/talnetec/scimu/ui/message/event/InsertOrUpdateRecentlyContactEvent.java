package com.talnetec.scimu.ui.message.event;

/**
 * 最近联系人有变化
 */
public class InsertOrUpdateRecentlyContactEvent {
}
