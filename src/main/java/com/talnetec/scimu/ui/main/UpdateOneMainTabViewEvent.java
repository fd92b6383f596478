package com.talnetec.scimu.ui.main;

import com.talnetec.scimu.ui.main.model.MainTabItemTag;

/**
 * 刷新主界面某一个标签（如未读数）
 */
public class UpdateOneMainTabViewEvent {

    private MainTabItemTag tag;

    public UpdateOneMainTabViewEvent(MainTabItemTag tag) {
        this.tag = tag;
    }

    public MainTabItemTag getTag() {
        return tag;
    }
}
