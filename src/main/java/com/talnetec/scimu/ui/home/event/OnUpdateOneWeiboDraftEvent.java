package com.talnetec.scimu.ui.home.event;

/**
 * 一条动态草稿已更新
 */
public class OnUpdateOneWeiboDraftEvent {
}
