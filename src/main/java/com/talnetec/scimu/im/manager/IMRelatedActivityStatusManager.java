/*
 * Keeps the latest status each message-related screen reported, collected from
 * UpdateIMRelatedActivityStatusEvent posts on the default EventBus, and serves them through one
 * getter per screen. Registration happens in the private constructor, so updates are recorded only
 * after getInstance has been called once. A screen with no report yields a closed, background
 * status with an empty group id.
 */
package com.talnetec.scimu.im.manager;

import com.talnetec.scimu.im.model.IMRelatedActivityStatus;
import com.talnetec.scimu.im.model.IMRelatedActivityStatus.IMRelatedActivity;
import com.talnetec.scimu.ui.teaching.event.UpdateIMRelatedActivityStatusEvent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.EnumMap;
import java.util.Map;

/**
 * 与消息相关的各界面最近报告的状态；未报告过的界面为未打开
 */
public class IMRelatedActivityStatusManager {

    private static IMRelatedActivityStatusManager instance;

    private Map<IMRelatedActivity, IMRelatedActivityStatus> statuses =
            new EnumMap<IMRelatedActivity, IMRelatedActivityStatus>(IMRelatedActivity.class);

    private IMRelatedActivityStatusManager() {
        EventBus.getDefault().register(this);
    }

    public static synchronized IMRelatedActivityStatusManager getInstance() {
        if (instance == null) {
            instance = new IMRelatedActivityStatusManager();
        }
        return instance;
    }

    /**
     * PostThread mode runs this on the thread that posted the event. A later report for the same
     * screen replaces the earlier one.
     */
    @Subscribe(threadMode = ThreadMode.PostThread)
    public void onUpdateIMRelatedActivityStatusEvent(UpdateIMRelatedActivityStatusEvent event) {
        statuses.put(event.getStatus().getActivity(), event.getStatus());
    }

    private IMRelatedActivityStatus get(IMRelatedActivity activity) {
        IMRelatedActivityStatus status = statuses.get(activity);
        // A new default object is built on each call and is not stored, so changing it does not
        // affect later lookups.
        return status == null ? new IMRelatedActivityStatus(activity, false, false, "") : status;
    }

    public IMRelatedActivityStatus getNoticeCenterStatus() {
        return get(IMRelatedActivity.NCM);
    }

    public IMRelatedActivityStatus getMeetingStatus() {
        return get(IMRelatedActivity.MEETING);
    }

    public IMRelatedActivityStatus getClassroomStatus() {
        return get(IMRelatedActivity.CLASSROOM);
    }

    public IMRelatedActivityStatus getOneStepRelationStatus() {
        return get(IMRelatedActivity.OSR);
    }

    public IMRelatedActivityStatus getPersonalLetterStatus() {
        return get(IMRelatedActivity.PL);
    }
}
