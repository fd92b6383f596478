package com.talnetec.scimu.ui.message.event;

/**
 * 某个组保存了草稿
 */
public class OnCachedMessageDraftEvent {
}
