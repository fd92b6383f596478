/*
 * Lists the main screen's possible tabs in display order, each with the string resource shown as
 * its tab label.
 */
package com.talnetec.scimu.ui.main.model;

import com.talnetec.scimu.R;

/**
 * 主界面的标签，名称须与 R.array.main_tab_array 中的一项相同才会显示
 */
public enum MainTabItemTag {
    MESSAGE(R.string.main_tab_message),
    CONTACTS(R.string.main_tab_contacts),
    APP(R.string.main_tab_app),
    PROFILE(R.string.main_tab_profile);

    private int itemNameRes;

    MainTabItemTag(int itemNameRes) {
        this.itemNameRes = itemNameRes;
    }

    public int getItemNameRes() {
        return itemNameRes;
    }
}
