/*
 * Checks the Message tab's group list on the main screen, reached behind the signature check.
 * Groups stored locally before start are merged with those the server returns, and row() finds a
 * row by drawing every adapter position and failing the test if a title appears twice. The first
 * test seeds a letters group with two unread and a meeting, checks the tab badge and each row's
 * text, then opens every row and the header. The second posts update events before the background
 * read of stored groups finishes and checks that they end up neither missing nor duplicated.
 */
package com.talnetec.scimu.ui.message;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talnetec.scimu.App;
import com.talnetec.scimu.AppConfig;
import com.talnetec.scimu.AppTestCase;
import com.talnetec.scimu.R;
import com.talnetec.scimu.local.data.MeetingDao;
import com.talnetec.scimu.local.data.PLMsgGroupDao;
import com.talnetec.scimu.model.Meeting;
import com.talnetec.scimu.model.OneStepRelation;
import com.talnetec.scimu.model.PLMessage;
import com.talnetec.scimu.ui.MainActivity;
import com.talnetec.scimu.ui.home.HomeActivity;
import com.talnetec.scimu.ui.message.event.InsertOrUpdateMeetingAndMeetingMessageEvent;
import com.talnetec.scimu.ui.message.event.InsertOrUpdatePlMsgGroupAndPlMsgEvent;
import com.talnetec.scimu.ui.message.notice_center.NoticeCenterMessageListActivity;
import com.talnetec.scimu.ui.message.osr.OneStepRelationMessageListActivity;
import com.talnetec.scimu.ui.message.pl.PersonalLetterListActivity;
import com.talnetec.scimu.ui.message.search.SearchActivity;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Message tab, from behind the main screen's signature check.
 */
public class MessageTabTest extends AppTestCase {

    /** The list's row whose title is the given one, drawn by the list's own adapter; null if none. */
    public static View row(ListView lv, String title) {
        ListAdapter adapter = lv.getAdapter();
        View found = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every position is drawn through the adapter rather than read from the ListView's
            // children, so rows that are off-screen are found too.
            View row = adapter.getView(i, null, lv);
            TextView tv = (TextView) row.findViewById(R.id.tv_group_title);
            if (tv != null && title.equals(tv.getText().toString())) {
                // A second row with the same title fails the test, which is how duplicates are
                // caught.
                assertNull("two rows " + title, found);
                found = row;
            }
        }
        return found;
    }

    public static String tabCount(MainActivity main) {
        // The first tab's count badge; a badge that is not visible reads as the empty string.
        TextView count = (TextView) ((ViewGroup) main.findViewById(R.id.ll_main_tabs)).getChildAt(0).findViewById(R.id.tv_tab_count);
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
    }

    @Test
    public void showsStoredAndServerGroupsAndEachOpensItsScreen() throws Exception {
        loggedIn("20230001", "student01");
        PLMessage letters = new PLMessage(7);
        letters.setName("王老师");
        letters.setLatestMessage("明天见", 2000);
        letters.setNewMessageCount(2);
        PLMsgGroupDao.getInstance().insertOrUpdateGroup(letters);
        Meeting meeting = new Meeting(5, "教学例会");
        meeting.setLatestMessage("三点开始", 1000);
        MeetingDao.getInstance().insertOrUpdateGroup(meeting);

        MainActivity main = behindTheSignatureCheck().get();
        final ListView lv = (ListView) main.findViewById(R.id.lv_msg_group);
        // The class group comes from the server, so its row appearing means the server groups have
        // been merged in.
        await(() -> row(lv, "计算机2301班") != null);
        // The badge shows the two unread letters seeded above.
        assertEquals("2", tabCount(main));
        assertEquals("明天见", text(row(lv, "王老师"), R.id.tv_latest_msg));
        // All meetings share one row titled with the meeting label, and its text is the meeting's
        // name, a colon, then its latest message.
        assertEquals("教学例会：三点开始", text(row(lv, "会议"), R.id.tv_latest_msg));

        row(lv, "王老师").performClick();
        // The letters screen gets the group as a serializable extra.
        assertEquals("王老师", ((PLMessage) next(main, PersonalLetterListActivity.class).getIntent()
                .getSerializableExtra("pl_group")).getName());
        assertEquals("", tabCount(main));
        // Opening the group clears the badge at once, but the stored unread count is reset
        // asynchronously, hence the wait.
        await(() -> PLMsgGroupDao.getInstance().getGroup("7").getNewMessageCount() == 0);

        row(lv, "计算机2301班").performClick();
        assertEquals("osr-2301", ((OneStepRelation) next(main, OneStepRelationMessageListActivity.class).getIntent()
                .getSerializableExtra("one_step_relation")).getId());
        row(lv, "通知中心").performClick();
        next(main, NoticeCenterMessageListActivity.class);
        main.findViewById(R.id.ll_header_search).performClick();
        next(main, SearchActivity.class);
        // the campus-community header
        lv.getAdapter().getView(0, null, lv).performClick();
        next(main, HomeActivity.class);
        // Entering the campus community sets the user's default organization to the official one.
        assertEquals(AppConfig.OFFICIAL_ORG_ID, App.getCurrentUser().getDefaultOrgId());
        main.findViewById(R.id.tv_sign_or_ctr).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void eventsBeforeTheStoreIsReadAreNeitherLostNorDoubled() throws Exception {
        loggedIn("20230001", "student01");
        PLMessage letters = new PLMessage(7);
        letters.setName("王老师");
        PLMsgGroupDao.getInstance().insertOrUpdateGroup(letters);

        MainActivity main = behindTheSignatureCheck().get();
        // the stored groups are read in the background: these come first
        EventBus.getDefault().post(new InsertOrUpdateMeetingAndMeetingMessageEvent(new Meeting(5, "教学例会"), null));
        EventBus.getDefault().post(new InsertOrUpdatePlMsgGroupAndPlMsgEvent(letters, null));
        final ListView lv = (ListView) main.findViewById(R.id.lv_msg_group);
        // The notice-center row appearing means the list has been built, including the stored
        // read.
        await(() -> row(lv, "通知中心") != null);
        // The letters group was both stored and posted; row() would have failed on two rows with
        // its title.
        assertTrue(row(lv, "王老师") != null);
        // The meeting event carried no message, so its row shows only the meeting's name.
        assertEquals("教学例会", text(row(lv, "会议"), R.id.tv_latest_msg));
    }
}
