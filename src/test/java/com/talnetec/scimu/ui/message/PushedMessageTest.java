/*
 * Checks how server pushes travel through IMService into the local DAOs, the Message tab's rows
 * and unread counts, and the notification bar, which is read through Robolectric's shadow
 * NotificationManager. Each kind of message is expected under its own notification id, and
 * messages from two meetings are counted in a single notification. The other two tests store
 * meeting messages directly through MeetingMessageDao. One checks the send status a message reads
 * back with after it was stored while still sending; the other checks that a message carrying
 * image typeData can be stored and read back.
 */
package com.talnetec.scimu.ui.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talnetec.scimu.App;
import com.talnetec.scimu.AppTestCase;
import com.talnetec.scimu.R;
import com.talnetec.scimu.im.service.IMService;
import com.talnetec.scimu.local.data.MeetingMessageDao;
import com.talnetec.scimu.model.MeetingMessage;
import com.talnetec.scimu.model.TypeData;
import com.talnetec.scimu.model.gson.TypeDataDeserializer;
import com.talnetec.scimu.ui.ExtraConfig;
import com.talnetec.scimu.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Messages the server pushes reach the local stores, the Message tab and the notification bar.
 */
public class PushedMessageTest extends AppTestCase {

    private static String text(Notification notification) {
        // Reads the notification's EXTRA_TEXT body; it throws if that extra is absent.
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void pushedMessagesAreStoredCountedOnTheTabAndNotified() throws Exception {
        loggedIn("20230001", "student01");
        final ShadowNotificationManager notifications = shadowOf(
                (NotificationManager) App.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE));
        ActivityController<MainActivity> controller = behindTheSignatureCheck();
        MainActivity main = controller.get();
        final ListView lv = (ListView) main.findViewById(R.id.lv_msg_group);
        // Waiting for a seeded group row means the tab's first load is done, so the rows and
        // counts checked later come from the pushes.
        await(() -> MessageTabTest.row(lv, "计算机2301班") != null);
        server.messages.sendNoticeCenterMessage("20230001", "教务处", "期末考试安排", "");
        // The service is created after the message was sent, yet the message still arrives, so a
        // message waiting on the server reaches the app once the service connects.
        ServiceController<IMService> im = Robolectric.buildService(IMService.class).create();
        await(() -> notifications.size() == 1);
        assertEquals("期末考试安排", text(notifications.getNotification(99999880)));
        assertEquals("1", text(MessageTabTest.row(lv, "通知中心"), R.id.tv_new_msg_count));
        // The tab's badge sums the unread rows, here only the notice.
        assertEquals("1", MessageTabTest.tabCount(main));

        // the notification's tap returns to the Message tab
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.ll_main_tabs);
        // Moving to the second tab first lets the next assertions show that the notification's
        // intent switches back.
        tap(tabs.getChildAt(1));
        assertFalse(tabs.getChildAt(0).isSelected());
        // Handing the PendingIntent's saved intent to the running MainActivity through newIntent
        // does what a tap on the notification would.
        controller.newIntent(shadowOf(notifications.getNotification(99999880).contentIntent).getSavedIntent());
        assertTrue(tabs.getChildAt(0).isSelected());

        // The invitation gets its own notification, apart from the meeting's messages.
        server.messages.inviteToMeeting("20230001", 5, "教学例会");
        server.messages.sendMessage("20230001", "meeting_message", "5", "教学例会", "三点开始");
        server.messages.sendMessage("20230001", "meeting_message", "6", "党员大会", "带党员证");
        server.messages.sendMessage("20230001", "classroom_message", "9", "高等数学", "交作业");
        server.messages.sendMessage("20230001", "one_step_relation_message", "osr-2301", "计算机2301班", "班会改期");
        server.messages.sendMessage("20230001", "personal_letter", "7", "王老师", "明天见");
        // Six notifications: the notice, the invitation, one for both meetings' messages, the
        // classroom, the relation and the letter; the tab's unread count is also 6 (1 + 2 + 1 + 1
        // + 1).
        await(() -> notifications.size() == 6 && MessageTabTest.tabCount(main).equals("6"));
        assertEquals("您被邀请参加 教学例会", text(notifications.getNotification(99999986)));
        // Messages from meetings 5 and 6 share one notification, which counts them both.
        assertEquals("2条会议消息", text(notifications.getNotification(99999987)));
        assertEquals("1条课堂消息", text(notifications.getNotification(99999988)));
        assertEquals("1条新消息", text(notifications.getNotification(99999982)));
        Notification relation = notifications.getNotification(99999957);
        // The relation's notification reopens the app with the message-notification action.
        assertEquals(ExtraConfig.BaseReceiverAction.ACTION_COME_FROM_MESSAGE_NOTIFICATION,
                shadowOf(relation.contentIntent).getSavedIntent().getAction());

        assertEquals("班会改期", text(MessageTabTest.row(lv, "计算机2301班"), R.id.tv_latest_msg));
        assertEquals("明天见", text(MessageTabTest.row(lv, "王老师"), R.id.tv_latest_msg));
        // The classroom row puts the course name before the content, with a full-width colon
        // between them.
        assertEquals("高等数学：交作业", text(MessageTabTest.row(lv, "课堂"), R.id.tv_latest_msg));
        assertEquals("2", text(MessageTabTest.row(lv, "会议"), R.id.tv_new_msg_count));
        assertEquals("6", MessageTabTest.tabCount(main));
        // Each meeting's message is stored under its own meeting id, 5 or 6.
        assertEquals("三点开始", MeetingMessageDao.getInstance().getServingMessageList(5, -1).get(0).getContent());
        assertEquals("带党员证", MeetingMessageDao.getInstance().getServingMessageList(6, -1).get(0).getContent());
        im.destroy();
    }

    @Test
    public void aMessageLeftSendingWhenTheAppWasKilledReadsAsFailed() throws Exception {
        loggedIn("20230001", "student01");
        MeetingMessage sending = new Gson().fromJson(
                "{id: 0, cacheId: -3, content: '三点开始', makeDate: 100, sendStatus: 2, jobId: 42}", MeetingMessage.class);
        MeetingMessageDao.getInstance().insertOrUpdateServingMessage(sending, 5);
        // Stored with status 2, it reads back as 1 here and through both readers below.
        assertEquals(1, MeetingMessageDao.getInstance().getServingMessageList(5, -1).get(0).getSendStatus());
        assertEquals(1, MeetingMessageDao.getInstance().getLatestMessage().getSendStatus());
        assertEquals(1, MeetingMessageDao.getInstance().getLastServingMessage(5).getSendStatus());
    }

    @Test
    public void aStoredMessageWithAPictureReadsBack() throws Exception {
        loggedIn("20230001", "student01");
        // The TypeDataDeserializer has to be registered, or the typeData object would not be read
        // into a TypeData.
        MeetingMessage picture = new GsonBuilder().registerTypeAdapter(TypeData.class, new TypeDataDeserializer()).create()
                .fromJson("{id: 8, content: '会场座位图', makeDate: 200, typeData: {type: 'image', url: 'http://127.0.0.1/seats.png'}}", MeetingMessage.class);
        MeetingMessageDao.getInstance().insertOrUpdateServingMessage(picture, 5);
        // The message's content reads back by its meeting id, even though an image typeData was
        // stored with it.
        assertEquals("会场座位图", MeetingMessageDao.getInstance().getLatestMessage(5).getContent());
    }
}
