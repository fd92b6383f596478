/*
 * Covers three helpers in one test: AdminFilter drops the user coded administrator from a teacher
 * list, CloudDiskUtil grants the cloud disk only to a logged-in teacher, and AppWatermaskUtil
 * draws a square bitmap of the requested size.
 */
package com.talnetec.scimu.util;

import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.talnetec.scimu.App;
import com.talnetec.scimu.AppTestCase;
import com.talnetec.scimu.ui.teaching.model.TUser;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The small utilities.
 */
public class UtilitiesTest extends AppTestCase {

    @Test
    public void adminIsLeftOutCloudDiskIsForStaffAndTheWatermarkCoversTheCode() throws Exception {
        // The parsed array is copied into an ArrayList, so the helpers get a resizable list.
        List<TUser> teachers = new ArrayList<>(Arrays.asList(new Gson().fromJson(
                "[{code:'T1001',name:'李老师'},{code:'administrator',name:'管理员'},{code:'T1002',name:'王老师'}]", TUser[].class)));
        // The administrator entry is left out, and the other two names keep their order.
        assertEquals("李老师,王老师", AdminFilter.getFilteredAdminTUserName(teachers).toString());
        assertEquals(2, AdminFilter.getFilteredAdminTUsers(teachers).size());

        // With no one logged in, permission is refused; a student is refused too.
        assertFalse(CloudDiskUtil.checkCloudDiskPermision());
        loggedIn("20230001", "student01");
        assertFalse(CloudDiskUtil.checkCloudDiskPermision());
        loggedIn("T1001", "teacher01");
        assertTrue(CloudDiskUtil.checkCloudDiskPermision());

        // A size of 300 gives a 300 by 300 bitmap.
        Bitmap mark = AppWatermaskUtil.genWatermaskBitmap(App.getAppContext(), "李老师", 300);
        assertEquals(300, mark.getWidth());
        assertEquals(300, mark.getHeight());
    }
}
