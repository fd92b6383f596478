/*
 * Drives the education service against the test server, entered through EducationUtil's token
 * step, which stores a token in AppLocalCache and only then starts the screen it was given.
 * loggedInBehindTheSignatureCheck() must run before enter(), because enter() starts from its main
 * screen. The first test covers token reuse and renewal, the elective outline, enrolling and
 * dropping, a second account with its own token, and notices. The second test checks that a
 * rejected token and a wrong password both come back as the server's message and leave no token
 * stored.
 */
package com.talnetec.scimu.ui.home.app.education;

import android.content.Intent;

import cn.ixvaren.exceptions.BizFailure;

import com.talnetec.scimu.AppTestCase;
import com.talnetec.scimu.local.AppLocalCache;
import com.talnetec.scimu.model.BaseModel;
import com.talnetec.scimu.ui.MainActivity;
import com.talnetec.scimu.ui.home.app.education.biz.ElectiveBiz;
import com.talnetec.scimu.ui.home.app.education.biz.NoticeBiz;
import com.talnetec.scimu.ui.home.app.education.model.ElectiveCourse;
import com.talnetec.scimu.ui.home.app.education.model.ElectiveOutLine;
import com.talnetec.scimu.ui.home.app.education.util.EducationUtil;
import com.talnetec.scimu.util.ui.WebActivity;

import org.junit.Test;

import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The education service, entered through its token gate.
 */
public class EducationTest extends AppTestCase {

    /**
     * Set by loggedInBehindTheSignatureCheck and null until then.
     */
    private MainActivity main;

    /** Enters education as a screen would and returns the token it then holds. */
    private String enter() throws Exception {
        // enterEducation starts this screen only after the token step succeeds, so its start is
        // the signal enter() waits for.
        Intent screen = new Intent(main, WebActivity.class);
        EducationUtil.enterEducation(main, screen);
        // Peeking leaves the intent queued while polling; the next line takes it off so later
        // calls, and the null check in the other test, start from an empty queue.
        await(() -> screen.equals(shadowOf(main).peekNextStartedActivity()));
        shadowOf(main).getNextStartedActivity();
        // Read back from the local cache, so a repeated call shows whether enterEducation kept the
        // held token or renewed it.
        return AppLocalCache.getEducationToken();
    }

    private void loggedInBehindTheSignatureCheck() throws Exception {
        loggedIn("20230001", "student01");
        // Education entry logs in with this stored password; the second test swaps in a wrong one
        // to get a refusal.
        AppLocalCache.savePassword("student01");
        main = behindTheSignatureCheck().get();
        // Drops activities started while reaching the main screen, so enter() waits only on the
        // education screen.
        shadowOf(main).clearNextStartedActivities();
    }

    @Test
    public void tokenGateThenOutlineClassesEnrolDropAndNotices() throws Exception {
        loggedInBehindTheSignatureCheck();
        String token = enter();
        assertNotNull(token);
        assertEquals(token, enter());
        // An expiry one millisecond before now makes the held token stale, so the next enter() has
        // to fetch a new one.
        AppLocalCache.saveEducationExpireTime(System.currentTimeMillis() - 1);
        String renewed = enter();
        assertNotEquals(token, renewed);

        List<BaseModel> outline = ElectiveBiz.getOutLine();
        assertEquals(2, outline.size());
        ElectiveOutLine general = (ElectiveOutLine) outline.get(0);
        assertEquals("0", general.getCurrentCourses());
        // The period id is numeric in the outline but is passed on as a string.
        List<BaseModel> classes = ElectiveBiz.getCourseList(general.getCourseCategoryCode(), String.valueOf(general.getPeriodId()));
        assertEquals(2, classes.size());
        ElectiveCourse music = (ElectiveCourse) classes.get(0);
        ElectiveCourse full = (ElectiveCourse) classes.get(1);
        // The second class is already full, with its registered count equal to its capacity, so
        // enrolling in it below must be refused.
        assertEquals(full.getCapacity(), full.getRegStuCount());

        ElectiveCourse enrolled = ElectiveBiz.add(music.getClasseId());
        // The returned course carries the registered count after enrolling, as a string.
        assertEquals("2", enrolled.getRegStuCount());
        // The lookup passes only if ElectiveCourse's equals and hashCode ignore the registered
        // count, which differs from the listed copy.
        assertTrue(new HashSet<>(classes).contains(enrolled)); // the same class, as a set finds it
        try {
            ElectiveBiz.add(full.getClasseId());
            fail();
        } catch (BizFailure refused) {
            // A server refusal arrives as a BizFailure whose message is the server's text,
            // unchanged.
            assertEquals("该教学班已满", refused.getMessage());
        }
        // The outline is fetched again, so its counts reflect the enrolment just made.
        general = (ElectiveOutLine) ElectiveBiz.getOutLine().get(0);
        assertEquals("1", general.getCurrentCourses());
        assertEquals(music.getCredits(), general.getCurrentCredits());

        // another account on the phone enters education anew and sees its own enrolments; the first keeps its token
        loggedIn("T1001", "teacher01");
        AppLocalCache.savePassword("teacher01");
        // The second account gets a token different from the first account's renewed one.
        assertNotEquals(renewed, enter());
        assertEquals("0", ((ElectiveOutLine) ElectiveBiz.getOutLine().get(0)).getCurrentCourses());
        loggedIn("20230001", "student01");
        // Switching back restores the first account's token without entering again, so tokens are
        // kept per account.
        assertEquals(renewed, AppLocalCache.getEducationToken());

        // Dropping returns the course with its registered count back down by one.
        assertEquals("1", ElectiveBiz.delete(enrolled.getElectiveId()).getRegStuCount());
        try {
            ElectiveBiz.delete(enrolled.getElectiveId());
            fail();
        } catch (BizFailure refused) {
            assertEquals("未选该课程", refused.getMessage());
        }

        assertEquals(2, NoticeBiz.getNoticeList().size());
        assertNotNull(NoticeBiz.getNoticeDetail(62L));
    }

    @Test
    public void refusalsComeBackAsTheServersMessage() throws Exception {
        loggedInBehindTheSignatureCheck();
        // An unknown token with an expiry a minute ahead counts as valid locally, so it is sent
        // and the server rejects it.
        AppLocalCache.saveEducationToken("unknown");
        AppLocalCache.saveEducationExpireTime(System.currentTimeMillis() + 60000);
        try {
            ElectiveBiz.getOutLine();
            fail();
        } catch (BizFailure refused) {
            assertEquals("教务登录已失效，请重新进入", refused.getMessage());
        }

        // With no token held, entering must log in again, this time with the wrong stored
        // password.
        AppLocalCache.saveEducationToken(null);
        AppLocalCache.savePassword("wrong01");
        EducationUtil.enterEducation(main, new Intent(main, WebActivity.class));
        await(() -> "账号或密码错误".equals(latestToast()));
        // On a failed login, the screen never starts and no token is stored.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(AppLocalCache.getEducationToken());
    }
}
