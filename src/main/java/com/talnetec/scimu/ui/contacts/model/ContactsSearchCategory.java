/*
 * Defines the search categories on the contacts page and groups them by the current user's role.
 * Each category pairs a find_type key, a string resource for its label and a view id that
 * identifies the tapped item. Every category shares one icon and one item background.
 */
package com.talnetec.scimu.ui.contacts.model;

import com.talnetec.scimu.App;
import com.talnetec.scimu.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 通讯录页顶部的查找分类。key 为查找类型（find_type），itemViewId 决定点击后的处理
 */
public class ContactsSearchCategory {

    private String key;
    private int nameId;
    private int itemViewId;

    private ContactsSearchCategory(String key, int nameId, int itemViewId) {
        this.key = key;
        this.nameId = nameId;
        this.itemViewId = itemViewId;
    }

    /**
     * 按组排列的分类：学生找同学、老师，教职工找同事、学生、老师；最后一组是关注与群组
     */
    public static List<List<ContactsSearchCategory>> getCategoryListGroup() {
        // There are always exactly two groups. The first is role-specific: four entries for a
        // student, five otherwise. The second holds only follow_and_group.
        List<List<ContactsSearchCategory>> group = new ArrayList<>();
        // The role is read from App.getCurrentUser() on every call, so results can differ after
        // the user changes.
        if (App.getCurrentUser().isStudent()) {
            // Arrays.asList gives fixed-size lists, so callers cannot add or remove categories
            // from a group.
            group.add(Arrays.asList(
                    new ContactsSearchCategory("same_class", R.string.find_from_same_class, R.id.item_find_from_same_class),
                    new ContactsSearchCategory("my_roommates", R.string.find_from_my_roommates, R.id.item_find_from_my_roommates),
                    new ContactsSearchCategory("my_fellows", R.string.find_from_my_fellows, R.id.item_find_from_my_fellows),
                    new ContactsSearchCategory("my_teacher", R.string.find_from_my_teacher, R.id.item_find_from_my_teacher)));
        } else {
            group.add(Arrays.asList(
                    new ContactsSearchCategory("my_colleague", R.string.find_from_my_colleague, R.id.item_find_from_my_colleague),
                    new ContactsSearchCategory("stu_by_class", R.string.find_stu_by_class, R.id.item_find_stu_by_class),
                    new ContactsSearchCategory("stu_by_course", R.string.find_stu_by_course, R.id.item_find_stu_by_course),
                    new ContactsSearchCategory("tec_by_dept", R.string.find_tec_by_dept, R.id.item_find_tec_by_dept),
                    new ContactsSearchCategory("tec_by_college", R.string.find_tec_by_college, R.id.item_find_tec_by_college)));
        }
        group.add(Arrays.asList(
                new ContactsSearchCategory("follow_and_group", R.string.find_from_follow_and_group, R.id.item_find_from_follow_and_group)));
        return group;
    }

    public String getKey() {
        return key;
    }

    public int getNameId() {
        return nameId;
    }

    public int getItemViewId() {
        return itemViewId;
    }

    /**
     * Every category returns the same icon and background resources; the key, name and view id are
     * what tell them apart.
     */
    public int getIconId() {
        return R.drawable.contacts_category_icon;
    }

    public int getItemBgId() {
        return R.drawable.contacts_category_item_bg;
    }
}
