/*
 * Runs roll-call between the seeded teacher and student on the same fake server, and switches the
 * logged-in account with loggedIn partway through a test. A teacher reaches the mode screen
 * through quickAction and a course dialog; a student reaches SignActivity1 through the same quick
 * action. Results are checked on screen and through lastRollCall, the status map of the server's
 * latest roll-call keyed by student code. The tests cover a timed roll-call with its countdown and
 * manual marks, sign-in before and after a roll-call opens, the history screens with filtering and
 * status edits, and random roll-call.
 */
package com.talnetec.scimu.ui.nativeapp.ctr;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.talnetec.scimu.App;
import com.talnetec.scimu.AppTestCase;
import com.talnetec.scimu.R;
import com.talnetec.scimu.api.biz.CtrBiz;
import com.talnetec.scimu.model.Auth;
import com.talnetec.scimu.model.Student;
import com.talnetec.scimu.ui.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Roll-call and student sign-in, from the quick actions of the contacts tab's header.
 */
public class RollCallTest extends AppTestCase {

    /** The quick-action window's item: 2 is sign-in for a student, roll-call for a teacher. */
    private static void quickAction(MainActivity main, int item) {
        // The tap opens a popup window whose content view is an AdapterView; clicking its item
        // stands in for the user's choice.
        tap(main.findViewById(R.id.tv_sign_or_ctr));
        ((AdapterView<?>) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                .performItemClick(null, item, item);
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The seeded teacher's roll-call modes for their course at index `course`. */
    private static CtrModeActivity rollCallFor(int course) throws Exception {
        loggedIn("T1001", "teacher01");
        MainActivity main = behindTheSignatureCheck().get();
        quickAction(main, 2);
        // The course dialog's list is only there once the dialog is shown, so both are awaited.
        await(() -> dialog() != null && dialog().getListView() != null);
        dialog().getListView().performItemClick(null, course, course);
        return next(main, CtrModeActivity.class);
    }

    private static SignActivity1 signScreen() throws Exception {
        loggedIn("20230001", "student01");
        MainActivity main = behindTheSignatureCheck().get();
        quickAction(main, 2);
        // For a student, item 2 starts SignActivity1 directly, with no course dialog.
        return next(main, SignActivity1.class);
    }

    private static View row(ViewGroup rows, String name) {
        // Rows are matched by the text of their tv_name.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (name.equals(text(rows.getChildAt(i), R.id.tv_name))) {
                return rows.getChildAt(i);
            }
        }
        // A missing row fails the test with the name it looked for.
        throw new AssertionError("no row " + name);
    }

    private Map<String, Integer> lastRollCall() {
        // The last roll-call on the server; this throws if none has been made yet.
        return server.rollCall.rollCalls.get(server.rollCall.rollCalls.size() - 1).statuses;
    }

    @Test
    public void timedRollCallListsWhoDidNotSignAndTheTeacherSubmitsTheirMarks() throws Exception {
        CtrModeActivity mode = rollCallFor(0);
        tap(mode.findViewById(R.id.ibtn_auto));
        AutoCtrActivity1 auto = next(mode, AutoCtrActivity1.class);
        View start = auto.findViewById(R.id.btn_start_or_cancel);
        tap(start);
        // Starting with no countdown chosen only shows a toast.
        assertEquals(auto.getString(R.string.please_choose_ctr_countdown_time), latestToast());
        // The first choice in the panel is the one whose countdown reads 15 below.
        tap(((ViewGroup) auto.findViewById(R.id.rl_countdown_time_choose_panel)).getChildAt(0));
        tap(start);
        await(() -> auto.findViewById(R.id.ll_auto_ctr_panel_container).isShown());
        assertEquals(auto.getString(R.string.waiting_sign_with_countdown, 15), text(auto, R.id.tv_auto_ctr_countdown));
        // cancel asks first
        tap(start);
        // Declining the cancel leaves the roll-call running.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(auto.isFinishing());

        // meanwhile the student signs in; a second sign-in is refused
        SignActivity1 sign = signScreen();
        tap(sign.findViewById(R.id.iv_sign));
        await(sign::isFinishing);
        assertEquals(sign.getString(R.string.sign_success), latestToast());
        SignActivity1 again = signScreen();
        tap(again.findViewById(R.id.iv_sign));
        // The server refuses the second sign-in, and its message stays shown in the loading view.
        await(() -> "你已签到，请勿重复签到".equals(latestToast()));
        assertTrue(again.findViewById(R.id.ctr_loading_view_id).isShown());

        // the countdown ends: the three who did not sign are listed
        loggedIn("T1001", "teacher01");
        // Advancing the main looper by 16 seconds passes the 15-second countdown without a real
        // wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        await(() -> shadowOf(auto).peekNextStartedActivity() != null);
        AutoCtrProcessActivity process = next(auto, AutoCtrProcessActivity.class);
        ViewGroup rows = (ViewGroup) process.findViewById(R.id.ll_students);
        // Four students with one signed leaves three rows.
        assertEquals(3, rows.getChildCount());
        tap(row(rows, "王同学").findViewById(R.id.btn_attented));
        tap(row(rows, "刘同学").findViewById(R.id.ll_content));
        // Item 4 of the status dialog is leave, as the row's label below shows.
        dialog().getListView().performItemClick(null, 4, 4);
        assertEquals(process.getString(R.string.leave), text(row(rows, "刘同学"), R.id.btn_unattented));
        tap(process.findViewById(R.id.header_right));
        // The confirmation message is formatted with six counts taken from the marks.
        assertEquals(process.getString(R.string.prompt_submit_ctr_result, 1, 0, 0, 0, 1, 1), shadowOf(dialog()).getMessage());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(process::isFinishing);
        // The signed student and the one marked present are 0, the one on leave is 4, and the
        // untouched one stays 1.
        assertEquals("{20230001=0, 20230002=0, 20230003=4, 20230004=1}", lastRollCall().toString());
    }

    @Test
    public void signInRefusedWhileNoRollCallIsOpenGoesThroughOnceOneOpens() throws Exception {
        SignActivity1 sign = signScreen();
        tap(sign.findViewById(R.id.iv_sign));
        // With no roll-call open, the server refuses and the reason stays in the loading view.
        await(() -> "当前没有进行中的点名".equals(latestToast()));
        View message = sign.findViewById(R.id.ctr_loading_view_id);
        assertTrue(message.isShown());

        loggedIn("T1001", "teacher01");
        // The teacher opens a roll-call straight through CtrBiz, with no screens.
        CtrBiz.startAutoCtr(2, 60);
        loggedIn("20230001", "student01");
        // Tapping the shown message tries the sign-in again, and this time it goes through.
        tap(message);
        await(sign::isFinishing);
        assertEquals(Integer.valueOf(0), lastRollCall().get("20230001"));
    }

    @Test
    public void historyShowsTheRollCallItsDetailFiltersAndOneStatusChangesOnTheServer() throws Exception {
        loggedIn("T1001", "teacher01");
        // History is built through CtrBiz calls instead of the screens: one roll-call, signed by
        // the student, with its result fetched.
        CtrBiz.startAutoCtr(1, 60);
        loggedIn("20230001", "student01");
        CtrBiz.sign();
        CtrModeActivity mode = rollCallFor(0);
        CtrBiz.getAutoCtrResult(1);

        tap(mode.findViewById(R.id.ibtn_history));
        CtrHistoryActivity history = next(mode, CtrHistoryActivity.class);
        // The history list has no id of its own used here; it is the second child of
        // header_center's grandparent.
        ListView historyList = (ListView) ((ViewGroup) history.findViewById(R.id.header_center).getParent().getParent()).getChildAt(1);
        await(() -> historyList.getAdapter() != null);
        assertEquals(1, historyList.getAdapter().getCount());
        historyList.performItemClick(null, 0, 0);
        CtrHistoryDetailActivity detail = next(history, CtrHistoryDetailActivity.class);
        ListView students = (ListView) detail.findViewById(R.id.lv_student);
        await(() -> students.getAdapter() != null);
        assertEquals(4, students.getAdapter().getCount());
        Student signed = (Student) students.getAdapter().getItem(0);
        // The first item is the student who signed, shown as attended.
        assertEquals("20230001 " + detail.getString(R.string.attended), signed.getId() + " " + detail.getString(signed.getStatusStringRes()));

        // the search key filters live; clearing it shows each student once
        EditText key = (EditText) detail.findViewById(R.id.edt_key);
        key.setText("王");
        // Filtering happens as the text is set, with no wait.
        assertEquals(1, students.getAdapter().getCount());
        key.setText("");
        // Clearing the key brings back all four, each once.
        assertEquals(4, students.getAdapter().getCount());

        // 陈同学 is marked on leave, on the server too
        View chen = students.getAdapter().getView(3, null, students);
        chen.performClick();
        // Item 4 is again leave.
        dialog().getListView().performItemClick(null, 4, 4);
        assertEquals(detail.getString(R.string.prompt_update_status, "陈同学", detail.getString(R.string.leave)),
                shadowOf(dialog()).getMessage());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait ends once the server holds 4 for this student and the loading view is gone.
        await(() -> lastRollCall().get("20230004") == 4 && !detail.getSimpleLoadingView().isShown());

        // a change the server refuses is taken back
        App.cacheAuthInfo(new Auth("expired", App.getCurrentUser()), false);
        students.getAdapter().getView(1, null, students).performClick();
        dialog().getListView().performItemClick(null, 2, 2);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !detail.getSimpleLoadingView().isShown());
        // After the refusal, the row's status goes back to 1 and the server keeps 1.
        assertEquals(1, ((Student) students.getAdapter().getItem(1)).getStatus());
        assertEquals(Integer.valueOf(1), lastRollCall().get("20230002"));
    }

    @Test
    public void randomRollCallDrawsTheChosenCount() throws Exception {
        CtrModeActivity mode = rollCallFor(0);
        tap(mode.findViewById(R.id.ibtn_random));
        ChooseRandomCtrCountActivity choose = next(mode, ChooseRandomCtrCountActivity.class);
        EditText count = (EditText) choose.findViewById(R.id.edt_count);
        count.setText("5");
        tap(choose.findViewById(R.id.btn_start));
        // The course has four students, so 5 is refused with the allowed range.
        await(() -> "点名人数应在 1 到 4 之间".equals(latestToast()));
        count.setText("2");
        tap(choose.findViewById(R.id.btn_start));
        await(choose::isFinishing);
        AutoCtrProcessActivity process = next(choose, AutoCtrProcessActivity.class);
        assertEquals(2, ((ViewGroup) process.findViewById(R.id.ll_students)).getChildCount());
        // The two drawn students show as two rows and as two entries in the server's roll-call.
        assertEquals(2, lastRollCall().size());
    }
}
