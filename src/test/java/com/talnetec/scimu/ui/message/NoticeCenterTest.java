/*
 * Drives the notice-centre list end to end against the test server. open() reaches the list the
 * way a user does: it clicks the notice-centre row on the Message tab, then builds the activity
 * from the intent MainActivity started. The first test puts 22 messages on the server but stores
 * only the newest one locally, so the list starts from the local store, and each tap on its header
 * row pulls an older page from the server and stores it. The second test checks that a pushed
 * message joins the visible list with no bar notification, and that once the list is paused the
 * next push does raise one.
 */
package com.talnetec.scimu.ui.message;

import android.app.NotificationManager;
import android.content.Context;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.talnetec.scimu.App;
import com.talnetec.scimu.AppTestCase;
import com.talnetec.scimu.R;
import com.talnetec.scimu.im.service.IMService;
import com.talnetec.scimu.local.data.NoticeCenterMessageDao;
import com.talnetec.scimu.model.NoticeCenterMessage;
import com.talnetec.scimu.ui.MainActivity;
import com.talnetec.scimu.ui.message.notice_center.NoticeCenterMessageListActivity;
import com.talnetec.scimu.util.ui.WebAppActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The notice centre's list, opened from its row on the Message tab.
 */
public class NoticeCenterTest extends AppTestCase {

    private static int count(ListView lv) {
        // The list wraps its adapter in a HeaderViewListAdapter, so this counts only message rows
        // and leaves out the header.
        return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
    }

    private ActivityController<NoticeCenterMessageListActivity> open() throws Exception {
        MainActivity main = behindTheSignatureCheck().get();
        final ListView groups = (ListView) main.findViewById(R.id.lv_msg_group);
        await(() -> MessageTabTest.row(groups, "通知中心") != null);
        MessageTabTest.row(groups, "通知中心").performClick();
        // Robolectric does not run a started activity by itself, so it is built from
        // MainActivity's next started intent and taken through setup to the resumed state.
        return Robolectric.buildActivity(NoticeCenterMessageListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
    }

    @Test
    public void showsTheLocalPagesThenTheServersAndACardOpensItsLink() throws Exception {
        loggedIn("20230001", "student01");
        JsonObject newest = null;
        for (int i = 1; i <= 22; i++) {
            newest = server.messages.sendNoticeCenterMessage("20230001", "教务处", "通知" + i,
                    i == 22 ? "http://127.0.0.1/notice/22" : "");
        }
        // Only message 22 goes into the local store, so the first load shows one row although the
        // server holds 22.
        NoticeCenterMessageDao.getInstance().insertOrUpdateNoticeCenterMessage(
                new NoticeCenterMessage(new JSONObject(newest.toString())));

        NoticeCenterMessageListActivity screen = open().get();
        final ListView lv = (ListView) screen.findViewById(R.id.lv);
        await(() -> count(lv) == 1);
        // asking again: nothing older is stored, so the server gives the next page, which is stored
        lv.getAdapter().getView(0, null, lv).performClick();
        // 1 + 20 = 21: the server's page brings 20 older messages, messages 2 to 21, and the DAO
        // count below shows all 20 were stored.
        await(() -> count(lv) == 21);
        // Position 0 of the wrapping adapter is the header, so position 1 is the first message
        // row; it shows message 2, the oldest of the page, so older messages sit on top.
        assertEquals("通知2", text(lv.getAdapter().getView(1, null, lv), R.id.tv_card_msg));
        assertEquals(20, NoticeCenterMessageDao.getInstance().getNoticeCenterMessageList(0).size());
        lv.getAdapter().getView(0, null, lv).performClick();
        // Only message 1 is left on the server, so this page adds a single row.
        await(() -> count(lv) == 22);

        // Behind the header, position 22 is the last of the 22 rows, the newest message and the
        // only one sent with a link.
        lv.getAdapter().getView(22, null, lv).performClick();
        assertEquals("http://127.0.0.1/notice/22", next(screen, WebAppActivity.class).getIntent().getStringExtra("url"));
    }

    @Test
    public void whileTheListIsInFrontAPushedMessageJoinsItWithoutABarNotification() throws Exception {
        loggedIn("20230001", "student01");
        NotificationManager notifications = (NotificationManager) App.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // The IM service must exist for pushes to reach the app; it is destroyed at the end.
        ServiceController<IMService> im = Robolectric.buildService(IMService.class).create();
        ActivityController<NoticeCenterMessageListActivity> list = open();
        final ListView lv = (ListView) list.get().findViewById(R.id.lv);
        // Nothing is stored or waiting on the server, so the list opens empty.
        await(() -> count(lv) == 0);

        server.messages.sendNoticeCenterMessage("20230001", "教务处", "停课通知", "");
        await(() -> count(lv) == 1);
        // With the list in front, the message is added to it and the bar stays empty.
        assertEquals(0, shadowOf(notifications).size());

        // Pausing takes the list out of the foreground, so the next push goes to the notification
        // bar instead.
        list.pause();
        server.messages.sendNoticeCenterMessage("20230001", "教务处", "复课通知", "");
        await(() -> shadowOf(notifications).size() == 1);
        im.destroy();
    }
}
