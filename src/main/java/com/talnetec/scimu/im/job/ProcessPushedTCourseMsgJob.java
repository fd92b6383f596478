/*
 * Runs as a job-queue job for one pushed message and picks a branch by the concrete class of the
 * message's payload. Each branch writes the message or its group to the local DAO, posts an
 * insert-or-update event for the message lists, and then posts a
 * ShowPushedMessageNotificationEvent, which MessageNotificationManager turns into a notification.
 * Groups are updated through touch, which reuses the stored copy so earlier unread counts survive.
 * Payloads of any other class are ignored. The tip and ring flags are only passed through to the
 * notification event.
 */
package com.talnetec.scimu.im.job;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.talnetec.scimu.im.manager.MessageNotificationManager.NotificationType;
import com.talnetec.scimu.local.data.BaseMessageGroupDao;
import com.talnetec.scimu.local.data.ClassroomDao;
import com.talnetec.scimu.local.data.MeetingDao;
import com.talnetec.scimu.local.data.MeetingMessageDao;
import com.talnetec.scimu.local.data.NoticeCenterMessageDao;
import com.talnetec.scimu.local.data.OneStepRelationDao;
import com.talnetec.scimu.local.data.PLMsgGroupDao;
import com.talnetec.scimu.model.Classroom;
import com.talnetec.scimu.model.ClassroomMessage;
import com.talnetec.scimu.model.Meeting;
import com.talnetec.scimu.model.MeetingMessage;
import com.talnetec.scimu.model.MessageGroup;
import com.talnetec.scimu.model.NoticeCenterMessage;
import com.talnetec.scimu.model.OneStepRelation;
import com.talnetec.scimu.model.OneStepRelationMessage;
import com.talnetec.scimu.model.PLMessage;
import com.talnetec.scimu.model.PersonalLetter;
import com.talnetec.scimu.ui.message.event.InsertOrUpdateClassroomAndClassroomMessageEvent;
import com.talnetec.scimu.ui.message.event.InsertOrUpdateMeetingAndMeetingMessageEvent;
import com.talnetec.scimu.ui.message.event.InsertOrUpdateNoticeCenterMessageEvent;
import com.talnetec.scimu.ui.message.event.InsertOrUpdateOneStepRelationAndMessageEvent;
import com.talnetec.scimu.ui.message.event.InsertOrUpdatePlMsgGroupAndPlMsgEvent;
import com.talnetec.scimu.ui.teaching.event.ShowPushedMessageNotificationEvent;
import com.talnetec.scimu.ui.teaching.model.TCourseMessage;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 处理一条推送来的消息：存入本地（消息及其所在组的最新消息、未读数），通知消息列表，再交给通知栏提醒
 */
public class ProcessPushedTCourseMsgJob extends Job {

    private static final long serialVersionUID = 1L;

    /**
     * The pushed message. Its type-data payload decides which branch onRun takes, and its type
     * string labels meeting notifications.
     */
    private TCourseMessage msg;
    private boolean tipOnBarEnable;
    private boolean ringEnable;

    public ProcessPushedTCourseMsgJob(TCourseMessage msg, String type, boolean tipOnBarEnable, boolean ringEnable) {
        // Params(1) gives the job a priority of 1 in the job queue.
        super(new Params(1));
        this.msg = msg;
        this.tipOnBarEnable = tipOnBarEnable;
        this.ringEnable = ringEnable;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        EventBus bus = EventBus.getDefault();
        Object data = msg.getTypeData().getData();
        if (data instanceof NoticeCenterMessage) {
            NoticeCenterMessage ncm = (NoticeCenterMessage) data;
            NoticeCenterMessageDao.getInstance().insertOrUpdateNoticeCenterMessage(ncm);
            bus.post(new InsertOrUpdateNoticeCenterMessageEvent(ncm));
            notify(NotificationType.NCM, ncm);
        } else if (data instanceof Meeting) {
            MeetingDao.getInstance().insertOrUpdateGroup((Meeting) data);
            bus.post(new InsertOrUpdateMeetingAndMeetingMessageEvent((Meeting) data, null));
            // A Meeting payload is stored as the group itself without going through touch, so its
            // unread count is not incremented here.
            notify(NotificationType.MEETING, meetingNotice(msg.getType(), (Meeting) data));
        } else if (data instanceof MeetingMessage) {
            MeetingMessage mm = (MeetingMessage) data;
            // The message is stored first under its serving id, then the meeting group is touched.
            // A new Meeting built from the serving id and name is used only when no stored meeting
            // exists.
            MeetingMessageDao.getInstance().insertOrUpdateServingMessage(mm, mm.getServingId());
            Meeting meeting = touch(MeetingDao.getInstance(), new Meeting(mm.getServingId(), mm.getServingName()),
                    mm.getContent(), mm.getMakeDate());
            bus.post(new InsertOrUpdateMeetingAndMeetingMessageEvent(meeting, null));
            notify(NotificationType.MEETING, meetingNotice(msg.getType(), meeting));
        } else if (data instanceof ClassroomMessage) {
            ClassroomMessage cm = (ClassroomMessage) data;
            // Classroom messages update only the group's latest message and unread count here. The
            // notification receives the message in a one-element list.
            Classroom classroom = touch(ClassroomDao.getInstance(), new Classroom(cm.getServingId(), cm.getServingName()),
                    cm.getContent(), cm.getMakeDate());
            bus.post(new InsertOrUpdateClassroomAndClassroomMessageEvent(classroom, null, false));
            notify(NotificationType.CLASSROOM, Collections.singletonList(cm));
        } else if (data instanceof OneStepRelationMessage) {
            OneStepRelationMessage om = (OneStepRelationMessage) data;
            // The relation id and name from the message seed a group object, which touch replaces
            // with the stored one if it exists.
            OneStepRelation relation = new OneStepRelation();
            relation.setId(om.getRelationId());
            relation.setName(om.getRelationName());
            relation = touch(OneStepRelationDao.getInstance(), relation, om.getContent(), om.getCtime());
            bus.post(new InsertOrUpdateOneStepRelationAndMessageEvent(relation));
            notify(NotificationType.OSR, om);
        } else if (data instanceof PersonalLetter) {
            PersonalLetter letter = (PersonalLetter) data;
            // Private letters are grouped by list id, and the group's name comes from the letter's
            // list name.
            PLMessage group = new PLMessage(letter.getListId());
            group.setName(letter.getListName());
            group = touch(PLMsgGroupDao.getInstance(), group, letter.getContent(), letter.getCtime());
            bus.post(new InsertOrUpdatePlMsgGroupAndPlMsgEvent(group, null));
            notify(NotificationType.PL, letter);
        }
    }

    /**
     * 组（本地已有时取本地的）的最新消息改为此条、未读数加一，存入本地
     */
    private static <T extends MessageGroup> T touch(BaseMessageGroupDao<T> dao, T group, String text, long time) {
        // Looking the group up by id first keeps the stored unread count. For example, three
        // pushes to a stored group whose count is 2 leave it at 5. A group not yet stored starts
        // from the count the passed object holds.
        T stored = dao.getGroup(group.getGroupId());
        if (stored != null) {
            group = stored;
        }
        group.setLatestMessage(text, time);
        group.setNewMessageCount(group.getNewMessageCount() + 1);
        // Saving after both changes persists the new latest message and the count together. The
        // returned object is the one later posted in events.
        dao.insertOrUpdateGroup(group);
        return group;
    }

    /**
     * Meeting notifications receive a map holding the push type under type and the meeting under
     * data, not the bare meeting.
     */
    private static Map<String, Object> meetingNotice(String type, Meeting meeting) {
        Map<String, Object> notice = new HashMap<String, Object>();
        notice.put("type", type);
        notice.put("data", meeting);
        return notice;
    }

    private void notify(NotificationType notificationType, Object msgObject) {
        EventBus.getDefault().post(new ShowPushedMessageNotificationEvent(notificationType, msgObject, tipOnBarEnable, ringEnable));
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Returning false means a failing run is not retried, so an error thrown while storing
        // drops this push.
        return false;
    }
}
