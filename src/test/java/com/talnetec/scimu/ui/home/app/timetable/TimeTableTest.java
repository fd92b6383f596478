/*
 * Drives the timetable screen from the home screen for a student and a teacher, with the test
 * server's last semester set to start so that today is in week 3. Helpers find a course's cell by
 * its text and read its position from RelativeLayout margins, and toggle the shadowed network so a
 * test can show what is drawn from the local store and what comes from the server. The tests cover
 * week and cell layout, the week strip, semester switching, offline and failed refreshes, a
 * student's timetable opened from a web page without replacing the stored one, and the week
 * arithmetic.
 */
package com.talnetec.scimu.ui.home.app.timetable;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.talnetec.scimu.App;
import com.talnetec.scimu.AppTestCase;
import com.talnetec.scimu.R;
import com.talnetec.scimu.local.AppLocalCache;
import com.talnetec.scimu.ui.home.HomeActivity;
import com.talnetec.scimu.ui.home.app.timetable.util.TimeTableUtil;
import com.talnetec.scimu.util.ui.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.DayOfWeek;
import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The timetable, opened from the campus-community home screen behind the signature check.
 */
public class TimeTableTest extends AppTestCase {

    /**
     * Kept across openFromHome calls, so each later open taps the same home screen and stacks a
     * new timetable screen.
     */
    private HomeActivity home;

    /** Today falls in week 3 of the current (last begun) semester. */
    @Before
    public void todayInWeek3() {
        // This week's Monday minus two weeks is the start date, which puts today in week 3
        // whatever the weekday.
        startCurrentSemester(LocalDate.now().with(DayOfWeek.MONDAY).minusWeeks(2));
    }

    private void startCurrentSemester(LocalDate monday) {
        JsonArray semesters = server.timeTable.semesters;
        // Only the last entry of the server's semester list is changed; LocalDate.toString writes
        // it as yyyy-MM-dd.
        semesters.get(semesters.size() - 1).getAsJsonObject().addProperty("classStartDate", monday.toString());
    }

    private TimeTableActivity openFromHome() {
        if (home == null) {
            home = homeFromTheMessageTab();
        }
        tap(home.findViewById(R.id.tv_timetable));
        return next(home, TimeTableActivity.class);
    }

    /** The course cell that shows the course, or null. */
    private static View cell(Activity table, String course) {
        ViewGroup cells = table.findViewById(R.id.rl_course);
        for (int i = 0; i < cells.getChildCount(); i++) {
            // Matching the name plus "@" stops a course whose name starts with another's from
            // being taken for it.
            if (text(cells.getChildAt(i), R.id.tv_cell).startsWith(course + "@")) {
                return cells.getChildAt(i);
            }
        }
        // Null when the viewed week draws no cell for that course.
        return null;
    }

    private static RelativeLayout.LayoutParams place(View cell) {
        return (RelativeLayout.LayoutParams) cell.getLayoutParams();
    }

    private static boolean dialogSays(Activity activity, int msgRes) {
        // The latest dialog may be an earlier one that is already closed, hence the isShowing
        // check.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && dialog.isShowing()
                && activity.getString(msgRes).equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()));
    }

    private static void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) App.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline; otherwise it is a connected Wi-Fi network.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void homeOpensTheStudentsWeekAndSemestersAndCellDetail() throws Exception {
        loggedIn("20230001", "student01");
        TimeTableActivity table = openFromHome();
        await(() -> cell(table, "高等数学") != null);
        assertEquals("第3周", text(table, R.id.tv_course_week));
        assertEquals("2026-2027学年第1学期", text(table, R.id.tv_course_year_term));
        // Opening the table also shows the question-prompt dialog.
        assertTrue(dialogSays(table, R.string.timetable_question_prompt_msg));
        // today's column shows today's date, marked
        View today = ((ViewGroup) table.findViewById(R.id.ll_timetable_date_indicator_container))
                .getChildAt(LocalDate.now().getDayOfWeek().getValue());
        assertTrue(today.isSelected());
        // The indicator's children are indexed by ISO day-of-week value, Monday 1 through Sunday
        // 7.
        assertEquals(LocalDate.now().getDayOfMonth() + "日", text(today, R.id.tv_value));

        // cells by day and lesson: Monday 1-2, Wednesday 3-4, Thursday 11-12
        RelativeLayout.LayoutParams math = place(cell(table, "高等数学"));
        // Mathematics spans lessons 1-2, so its height is two lesson rows; h is one row and w one
        // day column.
        int w = math.width, h = math.height / 2;
        assertEquals(0, math.leftMargin);
        assertEquals(0, math.topMargin);
        // Wednesday is two columns after Monday, and lesson 3 starts after two rows.
        assertEquals(2 * w, place(cell(table, "数据结构")).leftMargin);
        assertEquals(2 * h, place(cell(table, "数据结构")).topMargin);
        assertEquals(3 * w, place(cell(table, "形势与政策")).leftMargin);
        // Thursday is three columns along, and lesson 11 starts after ten rows.
        assertEquals(10 * h, place(cell(table, "形势与政策")).topMargin);
        // Tuesday 5-6: English in odd weeks, PE in even weeks
        assertNotNull(cell(table, "大学英语"));
        // Week 3 is odd, so the odd-week English cell is drawn and the even-week PE cell is not.
        assertNull(cell(table, "体育"));

        // the week strip: week 3 is current and shows Thursday's lessons 11-12; week 4 has PE
        tap(table.findViewById(R.id.ll_course_cell_header_center));
        RecyclerView weeks = table.findViewById(R.id.rv_weeks);
        // Strip child 2 is week 3, since the strip counts from zero.
        assertTrue(weeks.getChildAt(2).isSelected());
        // In week 3's preview, line index 5 is lessons 11-12 and character 3 is Thursday when
        // Monday is 0, so a dot there marks that lesson.
        assertEquals('●', text(weeks.getChildAt(2), R.id.tv_week_data).split("\n")[5].charAt(3));
        tap(weeks.getChildAt(3));
        assertEquals("第4周", text(table, R.id.tv_course_week));
        // While a week other than the current one is viewed, the term line becomes the
        // back-to-current-week prompt.
        assertEquals(table.getString(R.string.course_back_current_week), text(table, R.id.tv_course_year_term));
        assertNotNull(cell(table, "体育"));
        assertNull(cell(table, "大学英语"));
        // collapsing it returns to the current week
        tap(table.findViewById(R.id.ll_course_cell_header_center));
        assertEquals("第3周", text(table, R.id.tv_course_week));
        assertNotNull(cell(table, "大学英语"));

        // a cell's detail, and its close
        View close = table.findViewById(R.id.view_course_cell_gone2);
        tap(cell(table, "高等数学"));
        assertTrue(close.isShown());
        // The detail text includes the course's teacher.
        assertTrue(text(table, R.id.tv_course_info).contains("李老师"));
        tap(close);
        assertFalse(close.isShown());

        // another semester comes from the server; the current one from the local store
        tap(table.findViewById(R.id.tv_course_cell_header_right));
        ListView semesters = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup lists semesters in server order; the last, at index 2, is marked current.
        assertEquals("2026-2027学年第1学期(当前)", ((TextView) semesters.getChildAt(2)).getText().toString());
        // Picking another semester loads it from the server in place of the current one.
        semesters.performItemClick(semesters.getChildAt(1), 1, 1);
        await(() -> cell(table, "C语言程序设计") != null);
        assertNull(cell(table, "高等数学"));
        assertEquals("2025-2026学年第2学期", text(table, R.id.tv_course_year_term));
        // With the server stopped, picking the current semester still draws it, from the local
        // store, and returns to week 3.
        server.stop();
        tap(table.findViewById(R.id.tv_course_cell_header_right));
        semesters = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        semesters.performItemClick(semesters.getChildAt(2), 2, 2);
        await(() -> cell(table, "高等数学") != null);
        assertEquals("第3周", text(table, R.id.tv_course_week));
    }

    @Test
    public void secondOpenDrawsFromTheLocalStoreThenTheServerAndSaysWhenItCannot() throws Exception {
        loggedIn("20230001", "student01");
        network(false);
        TimeTableActivity table = openFromHome();
        // Offline with nothing stored, the screen says there is no network and draws no cells.
        await(() -> dialogSays(table, R.string.timetable_no_network_prompt_msg));
        assertNull(cell(table, "高等数学"));

        network(true);
        // The first online open fetches the timetable and stores it locally.
        TimeTableActivity first = openFromHome();
        await(() -> cell(first, "高等数学") != null);

        // kept: drawn without the network, which the refresh then misses
        network(false);
        TimeTableActivity second = openFromHome();
        await(() -> dialogSays(second, R.string.timetable_no_network_prompt_msg));
        assertNotNull(cell(second, "高等数学"));
        assertEquals("第3周", text(second, R.id.tv_course_week));

        // the server's calendar has moved on a week: the refresh redraws the week and its mark in the strip
        network(true);
        // Starting the semester a week earlier makes today week 4 by the server's calendar, while
        // the stored copy still says week 3.
        startCurrentSemester(LocalDate.now().with(DayOfWeek.MONDAY).minusWeeks(3));
        TimeTableActivity third = openFromHome();
        await(() -> "第4周".equals(text(third, R.id.tv_course_week)));
        RecyclerView weeks = third.findViewById(R.id.rv_weeks);
        // The refresh also moves the strip's selection from week 3 to week 4.
        await(() -> weeks.getChildAt(3).isSelected() && !weeks.getChildAt(2).isSelected());
        assertNotNull(cell(third, "体育"));

        // a server that refuses: the kept timetable, and the update failed
        server.users.remove("20230001");
        TimeTableActivity fourth = openFromHome();
        await(() -> dialogSays(fourth, R.string.timetable_update_failure_prompt_msg));
        assertNotNull(cell(fourth, "体育"));
    }

    @Test
    public void teacherSeesTheCoursesTaughtAndTheWebPageOpensAStudentsWithoutKeepingIt() throws Exception {
        loggedIn("T1001", "teacher01");
        TimeTableActivity own = openFromHome();
        await(() -> cell(own, "高等数学") != null);
        assertNotNull(cell(own, "形势与政策"));
        assertNull(cell(own, "数据结构"));
        // The stored calendar text is captured so opening another person's timetable can be shown
        // not to replace it.
        String kept = AppLocalCache.getSchoolCalendarInfo();

        // The web page's bridge opens the given student's timetable in a separate screen.
        WebActivity page = webPageCalls("openTimetable", "20230001", 0);
        OtherTimeTableActivity student = next(page, OtherTimeTableActivity.class);
        await(() -> cell(student, "数据结构") != null);
        assertEquals(kept, AppLocalCache.getSchoolCalendarInfo());
        // the local store still holds the teacher's own
        network(false);
        TimeTableActivity again = openFromHome();
        await(() -> dialogSays(again, R.string.timetable_no_network_prompt_msg));
        assertNotNull(cell(again, "高等数学"));
        assertNull(cell(again, "数据结构"));
    }

    @Test
    public void currentWeekCountsWholeWeeksFromTheFirstMondayWithinTheSemester() {
        long now = System.currentTimeMillis(), day = 24 * 60 * 60 * 1000L, minute = 60 * 1000L;
        // The week is clamped to 1..20; a start 30 days ahead gives week 1, not a negative week.
        assertEquals(1, TimeTableUtil.calculateCurrentWeek(now + 30 * day, 20));
        assertEquals(1, TimeTableUtil.calculateCurrentWeek(now - minute, 20));
        assertEquals(1, TimeTableUtil.calculateCurrentWeek(now - 7 * day + minute, 20));
        // One minute more than seven days since the start makes one whole week, so week 2; one
        // minute less still gives week 1.
        assertEquals(2, TimeTableUtil.calculateCurrentWeek(now - 7 * day - minute, 20));
        assertEquals(20, TimeTableUtil.calculateCurrentWeek(now - 19 * 7 * day - minute, 20));
        // Forty weeks after the start is past the 20 weeks passed in, so the result stays at 20.
        assertEquals(20, TimeTableUtil.calculateCurrentWeek(now - 40 * 7 * day, 20));
    }
}
