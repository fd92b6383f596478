/*
 * Screen that lists notice-center messages and reports its open and foreground state to the rest
 * of the app over EventBus. On create it takes the header title from the NoticeCenter singleton,
 * posts an event that clears notice-center notifications and posts an open, in-foreground status.
 * It then wires the list view to an adapter over msgList. New messages arrive as
 * InsertOrUpdateNoticeCenterMessageEvent on the main thread; each one is appended and the list
 * scrolls to it.
 */
package com.talnetec.scimu.ui.message.notice_center;

import android.os.Bundle;

import com.talnetec.scimu.R;
import com.talnetec.scimu.im.manager.MessageNotificationManager;
import com.talnetec.scimu.im.model.IMRelatedActivityStatus;
import com.talnetec.scimu.model.BaseModel;
import com.talnetec.scimu.model.NoticeCenter;
import com.talnetec.scimu.model.NoticeCenterMessage;
import com.talnetec.scimu.ui.BaseHeaderActivity;
import com.talnetec.scimu.ui.message.event.InsertOrUpdateNoticeCenterMessageEvent;
import com.talnetec.scimu.ui.teaching.event.ClearNotificationEvent;
import com.talnetec.scimu.ui.teaching.event.UpdateIMRelatedActivityStatusEvent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

public class NoticeCenterMessageListActivity extends BaseHeaderActivity {
    private NoticeCenterMessageListView lv;
    private NoticeCenterMessageAdapter adapter;
    /**
     * Shared with the adapter, so additions here appear after notifyDataSetChanged.
     */
    private List<BaseModel> msgList = new ArrayList<>();
    private IMRelatedActivityStatus activityStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_center_message_list);
        setHeaderCenterTextStr(NoticeCenter.getInstance().getGroupTitle());
        EventBus.getDefault().post(new ClearNotificationEvent(MessageNotificationManager.NotificationType.NCM, 0));

        // The same status object is changed and posted again in onResume, onPause and onDestroy.
        activityStatus = new IMRelatedActivityStatus(IMRelatedActivityStatus.IMRelatedActivity.NCM, true, true, "");
        EventBus.getDefault().post(new UpdateIMRelatedActivityStatusEvent(activityStatus));

        init();
    }



    private void init() {
        lv = (NoticeCenterMessageListView) findViewById(R.id.lv);
        adapter = new NoticeCenterMessageAdapter(msgList, this);
        lv.setAdapter(adapter);
    }


    @Override
    protected void onResume() {
        super.onResume();
        activityStatus.setInForeground(true);
        EventBus.getDefault().post(new UpdateIMRelatedActivityStatusEvent(activityStatus));
    }

    @Override
    protected void onPause() {
        activityStatus.setInForeground(false);
        EventBus.getDefault().post(new UpdateIMRelatedActivityStatusEvent(activityStatus));
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Both flags are cleared, so the last status posted reads closed and not in the
        // foreground.
        activityStatus.setOpen(false);
        activityStatus.setInForeground(false);
        EventBus.getDefault().post(new UpdateIMRelatedActivityStatusEvent(activityStatus));
        super.onDestroy();
    }

    @Override
    protected boolean needRegisterEventBus() {
        return true;
    }

    /**
     * Runs on the main thread, where adapter and list view calls belong. The message is always
     * appended and never matched against existing entries. The null check covers events that
     * arrive before init has built the adapter. Selecting size - 1 scrolls to the row just added.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void InsertOrUpdateNoticeCenterMessageEvent(InsertOrUpdateNoticeCenterMessageEvent event) {
        NoticeCenterMessage ncm = event.getNcm();
        msgList.add(ncm);
        if(adapter != null) {
            adapter.notifyDataSetChanged();
            lv.setSelection(msgList.size() - 1);
        }
    }
}
