/*
 * Removes or skips users whose code (not nickname, despite the variable name) equals
 * "administrator". The two list methods remove matches in place through the iterator and return
 * the list they were given, so the caller's list is changed. The name method leaves its list
 * untouched and joins the names that remain.
 */
package com.talnetec.scimu.util;

import com.talnetec.scimu.model.BaseModel;
import com.talnetec.scimu.ui.teaching.model.TUser;

import java.util.Iterator;
import java.util.List;

/**
 * 过滤用户 admin
 */
public class AdminFilter {

    public static List<TUser> getFilteredAdminTUsers(List<TUser> tUsers) {
        Iterator<TUser> iterator = tUsers.iterator();
        while (iterator.hasNext()) {
            TUser user = iterator.next();
            String nickname = user.getCode();
            if ("administrator".equals(nickname)) {
                iterator.remove();
            }
        }
        return tUsers;
    }

    public static List<? extends BaseModel> getFilterAdminBaseModels(
            List<BaseModel> tUsers) {
        Iterator<BaseModel> iterator = tUsers.iterator();
        while (iterator.hasNext()) {
            // Every element must be a TUser, or this cast throws ClassCastException.
            TUser user = (TUser) iterator.next();
            String nickname = user.getCode();
            if ("administrator".equals(nickname)) {
                iterator.remove();
            }
        }
        return tUsers;
    }

    public static StringBuffer getFilteredAdminTUserName(List<TUser> tUsers) {
        StringBuffer teacherNames = new StringBuffer();
        for (int i = 0; i < tUsers.size(); i++) {
			TUser teacher = tUsers.get(i);
			String nickname = teacher.getCode();
			if (!"administrator".equals(nickname)) {
				// A comma goes only before the second and later names, so A, an administrator, and
				// C give "A,C"; an empty or all-administrator list gives an empty buffer.
				if (teacherNames.length() > 0) {
					teacherNames.append(",");
				}
				teacherNames.append(teacher.getName());
			}
		}
        return teacherNames;
    }

}
