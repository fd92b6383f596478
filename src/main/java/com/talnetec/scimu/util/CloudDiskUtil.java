/*
 * Grants cloud disk use only to a signed-in user, and only when is_support_cloud_disk is true.
 * Students also need is_support_cloud_disk_to_student; non-students pass without it.
 */
package com.talnetec.scimu.util;

import android.content.Context;

import com.talnetec.scimu.App;
import com.talnetec.scimu.R;
import com.talnetec.scimu.model.User;

public class CloudDiskUtil {
    /**
     * 判断用户是否有权限使用云盘功能
     */
    public static boolean checkCloudDiskPermision() {
        boolean result = false;
        User user = App.getCurrentUser();
        if (user != null) {
            Context context = App.getAppContext();
            if (context.getResources().getBoolean(R.bool.is_support_cloud_disk)) {
                if (context.getResources()
                        .getBoolean(R.bool.is_support_cloud_disk_to_student)
                        || !user.isStudent()) {
                    result = true;
                }
            }
        }
        return result;
    }
}
