package com.talnetec.scimu.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.ixvaren.android.utils.image.load.LoadImageUtil;
import cn.ixvaren.android.view.RoundImageView;
import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;
import cn.ixvaren.java.utils.StringUtil;

import com.talnetec.scimu.App;
import com.talnetec.scimu.AppConfig;
import com.talnetec.scimu.R;
import com.talnetec.scimu.api.biz.BaseBiz;
import com.talnetec.scimu.api.biz.OneStepRelationBiz;
import com.talnetec.scimu.api.biz.task.BizDataAsyncTask;
import com.talnetec.scimu.api.biz.task.EasyLocalTask;
import com.talnetec.scimu.im.manager.IMRelatedActivityStatusManager;
import com.talnetec.scimu.im.model.IMRelatedActivityStatus;
import com.talnetec.scimu.jobs.event.UpdateNewMessageCountEvent;
import com.talnetec.scimu.local.AppLocalCache;
import com.talnetec.scimu.local.data.ClassroomDao;
import com.talnetec.scimu.local.data.MeetingDao;
import com.talnetec.scimu.local.data.NoticeCenterMessageDao;
import com.talnetec.scimu.local.data.OneStepRelationDao;
import com.talnetec.scimu.local.data.PLMsgGroupDao;
import com.talnetec.scimu.local.data.ServingDao;
import com.talnetec.scimu.model.BaseModel;
import com.talnetec.scimu.model.Classroom;
import com.talnetec.scimu.model.FoldingMessageWrapper;
import com.talnetec.scimu.model.Meeting;
import com.talnetec.scimu.model.MessageGroup;
import com.talnetec.scimu.model.NewMessageCount;
import com.talnetec.scimu.model.NoticeCenter;
import com.talnetec.scimu.model.NoticeCenterMessage;
import com.talnetec.scimu.model.OneStepRelation;
import com.talnetec.scimu.model.PLMessage;
import com.talnetec.scimu.model.Serving;
import com.talnetec.scimu.ui.home.HomeActivity;
import com.talnetec.scimu.ui.main.BaseMainTabFragment;
import com.talnetec.scimu.ui.main.UpdateOneMainTabViewEvent;
import com.talnetec.scimu.ui.main.model.MainTabItemTag;
import com.talnetec.scimu.ui.message.event.ExtraAction;
import com.talnetec.scimu.ui.message.event.InsertOrUpdateClassroomAndClassroomMessageEvent;
import com.talnetec.scimu.ui.message.event.InsertOrUpdateMeetingAndMeetingMessageEvent;
import com.talnetec.scimu.ui.message.event.InsertOrUpdateNoticeCenterMessageEvent;
import com.talnetec.scimu.ui.message.event.InsertOrUpdateOneStepRelationAndMessageEvent;
import com.talnetec.scimu.ui.message.event.InsertOrUpdatePlMsgGroupAndPlMsgEvent;
import com.talnetec.scimu.ui.message.event.InsertOrUpdateServingAndServingMessageEvent;
import com.talnetec.scimu.ui.message.event.OnCachedMessageDraftEvent;
import com.talnetec.scimu.ui.message.event.OnTurnOnOrTurnOffOneMessageGroupNotificationToggleEvent;
import com.talnetec.scimu.ui.message.search.SearchActivity;
import com.talnetec.scimu.util.ShowQuickActionWindowUtil;
import com.talnetec.scimu.util.poll.PollHelper;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 消息列表的Fragment
 *
 */
public class MessageFragment extends BaseMainTabFragment implements OnClickListener {

    private ListView lv;
    private MessageGroupAdapter adapter;
    private List<BaseModel> allBaseMessageList;
    private FoldingMessageWrapper fmwMeeting = new FoldingMessageWrapper(0, new ArrayList<MessageGroup>());
    private FoldingMessageWrapper fmwClassroom = new FoldingMessageWrapper(1, new ArrayList<MessageGroup>());

    private RoundImageView ivLastWeiboAvatar;
    private ImageView ivPromptNewWeibo;
    private int firstIndex;

    private View headerView1;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 点击header中的“查找微博”搜索
        findViewById(R.id.ll_header_search).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mainAct, SearchActivity.class);
                mainAct.startActivity(intent);
            }
        });


        findViewById(R.id.tv_sign_or_ctr).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowQuickActionWindowUtil.showQuickActionWindowGridStyle(mainAct, v);
            }
        });

        lv = (ListView) findViewById(R.id.lv_msg_group);
        ivLastWeiboAvatar = (RoundImageView) findViewById(R.id.iv_last_weibo_creator_avatar);
        ivPromptNewWeibo = (ImageView) findViewById(R.id.iv_prompt_new_weibo);
        ivPromptNewWeibo.setVisibility(ImageView.GONE);

        headerView1 = new View(mainAct);
        headerView1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseBiz.CURRENT_APP_ID = "YOUR_APP_ID";
                App.updateCacheUser(AppConfig.OFFICIAL_ORG_ID);
                Intent intent = new Intent(mainAct, HomeActivity.class);
                startActivity(intent);
            }
        });
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                mainAct.getResources().getDimensionPixelSize(R.dimen.message_fragment_xysq_header_height));
        headerView1.setLayoutParams(lp);
        lv.addHeaderView(headerView1);

        allBaseMessageList = new ArrayList<>();
        firstIndex = allBaseMessageList.size();
        adapter = new MessageGroupAdapter(allBaseMessageList, this);
        lv.setAdapter(adapter);

        updateRegularmessagelist();

        loadCache();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void loadCache() {
        new EasyLocalTask<Void, List<MessageGroup>>() {

            @Override
            protected List<MessageGroup> doInBackground(
                    Void... params) {
                PLMsgGroupDao plMsgGroupDao = PLMsgGroupDao.getInstance();
                ServingDao servingDao = ServingDao.getInstance();
                List<MessageGroup> bms = plMsgGroupDao.getPlMsgGroups();
                bms.addAll(servingDao.getServings());

                if (getAct().getResources().getBoolean(R.bool.is_support_notice_center)) {
                    NoticeCenter nc = NoticeCenter.getInstance();
                    nc.setLatestMessage(
                            NoticeCenterMessageDao.getInstance().getLatestNoticeCenterMessage());

                    bms.add(nc);
                }

                if (getResources().getBoolean(R.bool.is_support_one_step_relation)) {
                    bms.addAll(OneStepRelationDao.getInstance().getDisplayRelations());
                }
                // 会议折叠组（类型0）
                MeetingDao meetingDao = MeetingDao.getInstance();
                bms.add(new FoldingMessageWrapper(0,
                        meetingDao.getServings()));

                // 课堂折叠组（类型1）
                ClassroomDao classroomDao = ClassroomDao.getInstance();
                bms.add(new FoldingMessageWrapper(1,
                        classroomDao.getServings()));

                Collections.sort(bms);
                return bms;
            }

            @Override
            protected void onPostExecute(List<MessageGroup> result) {
                super.onPostExecute(result);
                // 加载期间由事件加入的组不再重复加入；折叠组并入（事件可能已改过的）fmwMeeting、fmwClassroom
                for (MessageGroup mg : result) {
                    if (mg instanceof FoldingMessageWrapper) {
                        FoldingMessageWrapper fmw = mg.equals(fmwMeeting) ? fmwMeeting : fmwClassroom;
                        for (MessageGroup group : ((FoldingMessageWrapper) mg).getMessageGroupList()) {
                            if (!fmw.getMessageGroupList().contains(group)) {
                                fmw.getMessageGroupList().add(group);
                            }
                        }
                        mg = fmw;
                    }
                    if (!allBaseMessageList.contains(mg)) {
                        allBaseMessageList.add(mg);
                    }
                }
                Collections.sort(allBaseMessageList);
                adapter.notifyDataSetChanged();
                notifyMainActivityUpdateMessageTabView();

                if (getResources().getBoolean(R.bool.is_support_one_step_relation)) {
                    updateOnrStepRelations();
                }
            }
        }.execute();
    }

    // 更新一键关联列表数据
    private void updateOnrStepRelations() {
        new BizDataAsyncTask<List<OneStepRelation>>(true) {
            /* 要从内部存储删除的一键关联 */
            private List<OneStepRelation> needDelFromInternalStorageOneStepRelationList = new ArrayList<OneStepRelation>();

            @Override
            protected List<OneStepRelation> doExecute()
                    throws ZYException, BizFailure {
                List<OneStepRelation> newestRelationList = OneStepRelationBiz.getRelationList();

                OneStepRelationDao dao = OneStepRelationDao.getInstance();
                List<OneStepRelation> localRelationList = dao.getAllRelations();

                if (localRelationList.size() > 0) {
                    for (OneStepRelation localRelationTemp : localRelationList) {
                        int index = newestRelationList.indexOf(localRelationTemp);

                        if (index == -1) {
                            needDelFromInternalStorageOneStepRelationList.add(localRelationTemp);
                        } else {
                            OneStepRelation newestRelationoTemp = newestRelationList.get(index);
                            newestRelationoTemp.updateExtraParam(localRelationTemp);
                        }
                    }
                }

                dao.clearOneStepRelation();
                dao.insertOrUpdateRelations(newestRelationList);
                return newestRelationList;
            }

            @Override
            protected void onExecuteSucceeded(List<OneStepRelation> result) {
                if (needDelFromInternalStorageOneStepRelationList.size() > 0) {

                    for (OneStepRelation oneStepRelation : needDelFromInternalStorageOneStepRelationList) {
                        allBaseMessageList.remove(oneStepRelation);
                    }
                    adapter.notifyDataSetChanged();

                }

                if (result != null && result.size() != 0) {
                    for (OneStepRelation oneStepRelation : result) {
                        int index = allBaseMessageList.indexOf(oneStepRelation);
                        if (index == -1) {
                            allBaseMessageList.add(oneStepRelation);
                        } else {
                            allBaseMessageList.set(index, oneStepRelation);
                        }
                    }
                    Collections.sort(allBaseMessageList);
                    adapter.notifyDataSetChanged();
                }
            }
        }.execute();
    }


    public void updateRegularmessagelist() {
    }

    @Override
    public void autoRefresh() {
    }

    @Override
    public int getNewMessageCount() {
        int count = 0;
        for (BaseModel baseModel : allBaseMessageList) {
            MessageGroup mg = (MessageGroup) baseModel;
            count += mg.getNewMessageCount();
        }
        return count;
    }

    private void updateUI() {
        NewMessageCount nmc = PollHelper.getInstance().getNewMessageCount();

        if (nmc != null) {
            if (StringUtil.isEmpty(nmc.getLastWeiboAvatar())) {
                ivLastWeiboAvatar.setVisibility(RoundImageView.GONE);
            } else {
                ivLastWeiboAvatar.setVisibility(RoundImageView.VISIBLE);
                LoadImageUtil.loadImage(this,
                        nmc.getLastWeiboAvatar(),
                        R.drawable.default_avatar,
                        R.drawable.default_avatar,
                        ivLastWeiboAvatar);
            }

            if (nmc.getWeiboCountByOrgId(AppConfig.OFFICIAL_ORG_ID) > 0) {
                ivPromptNewWeibo.setVisibility(ImageView.VISIBLE);
            } else {
                ivPromptNewWeibo.setVisibility(ImageView.GONE);
            }

            boolean flag = false;
            NoticeCenter nc = NoticeCenter.getInstance();
            if (!nc.getGroupTitle().equals(nmc.getNoticeCenterTitle())) {
                nc.setTitle(nmc.getNoticeCenterTitle());
                flag = true;
            }

            if (!nc.getGroupIcon().equals(nmc.getNoticeCenterLogo())) {
                nc.setLogo(nmc.getNoticeCenterLogo());
                flag = true;
            }

            if (flag) {
                AppLocalCache.saveNoticeCenterInfo(nc.getInfoString());

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected int getContentViewID() {
        return R.layout.fragment_message;
    }

    @Override
    public void onClick(View v) {
    }

    public void clearNewMessage() {
        for (BaseModel baseModel : allBaseMessageList) {
            MessageGroup mg = (MessageGroup) baseModel;
            mg.resetNewMessageCount();
        }
        adapter.notifyDataSetChanged();

        // 后台遍历副本，主线程的事件仍可改动列表
        final List<BaseModel> groups = new ArrayList<>(allBaseMessageList);
        new EasyLocalTask<Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                for (BaseModel baseModel : groups) {
                    MessageGroup mg = (MessageGroup) baseModel;
                    mg.resetNewMessageCache();
                }
                return null;
            }
        }.execute();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onTurnOnOrTurnOffOneMessageGroupNotificationToggleEvent(
            OnTurnOnOrTurnOffOneMessageGroupNotificationToggleEvent event) {
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onCachedMessageDraftEvent(OnCachedMessageDraftEvent event) {
        adapter.notifyDataSetChanged();
    }

    /**
     * 插入或更新某个群组或消息
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void insertOrUpdatePlMsgGroupAndPlMsgEvent(
            InsertOrUpdatePlMsgGroupAndPlMsgEvent event) {
        if (App.getCurrentUser() != null) {
            PLMessage plMessage = event.getPlMessage();
            if (plMessage != null) {

                if (event.getExtraAction() != null && event.getExtraAction() == ExtraAction.EXIT_PL_GROUP) {
                    allBaseMessageList.remove(plMessage);
                    adapter.notifyDataSetChanged();
                } else {
                    int index = allBaseMessageList.indexOf(plMessage);
                    if (index == -1) {
                        allBaseMessageList.add(firstIndex, plMessage);
                    } else {
                        allBaseMessageList.set(index, plMessage);
                        Collections.sort(allBaseMessageList);
                    }
                    adapter.notifyDataSetChanged();
                    notifyMainActivityUpdateMessageTabView();
                }

            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void InsertOrUpdateOneStepRelationAndMessageEvent(
            InsertOrUpdateOneStepRelationAndMessageEvent event) {
        if (App.getCurrentUser() != null) {
            OneStepRelation relation = event.getRelation();
            if (relation != null) {
                int index = allBaseMessageList.indexOf(relation);
                if (index == -1) {
                    allBaseMessageList.add(firstIndex, relation);
                } else {
                    allBaseMessageList.set(index, relation);
                    Collections.sort(allBaseMessageList);
                }
                adapter.notifyDataSetChanged();
                notifyMainActivityUpdateMessageTabView();
            }
        }
    }

    /**
     * 插入或更新Servicing×事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onInsertOrUpdateServingAndSevingMessageEvent(
            InsertOrUpdateServingAndServingMessageEvent event) {
        if (App.getCurrentUser() != null) {
            Serving serving = event.getServing();
            if (serving != null) {
                if (!serving.isSubscribed()) {
                    allBaseMessageList.remove(serving);
                } else {
                    int index = allBaseMessageList.indexOf(serving);
                    if (index == -1) {
                        if (event.isServingParamsHasChanged()) {
                            return;
                        }

                        allBaseMessageList.add(firstIndex, serving);
                    } else {
                        allBaseMessageList.set(index, serving);
                        Collections.sort(allBaseMessageList);
                    }
                }
                adapter.notifyDataSetChanged();
                notifyMainActivityUpdateMessageTabView();
            }
        }
    }

    /**
     * 插入或更新会议
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onInsertOrUpdateMeetingAndMeetingMessageEvent(
            InsertOrUpdateMeetingAndMeetingMessageEvent event) {
        if (App.getCurrentUser() != null) {
            Meeting meeting = event.getMeeting();
            if (meeting != null) {
                List<MessageGroup> mgList = fmwMeeting.getMessageGroupList();

                if (event.getExtraAction() != null
                        && event.getExtraAction() == ExtraAction.DELETE_MEETING) {
                    mgList.remove(meeting);
                } else {
                    int index = mgList.indexOf(meeting);
                    if (index == -1) {
                        mgList.add(firstIndex, meeting);
                    } else {
                        mgList.set(index, meeting);
                        Collections.sort(mgList);
                    }
                }

                Collections.sort(allBaseMessageList);
                adapter.notifyDataSetChanged();
                notifyMainActivityUpdateMessageTabView();
            }
        }
    }

    /**
     * 插入或更新课堂
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onInsertOrUpdateClassroomAndClassroomMessageEvent(
            InsertOrUpdateClassroomAndClassroomMessageEvent event) {
        if (App.getCurrentUser() != null) {
            Classroom classroom = event.getClassroom();
            if (classroom != null) {
                List<MessageGroup> mgList = fmwClassroom.getMessageGroupList();

                if (event.getExtraAction() != null
                        && event.getExtraAction() == ExtraAction.DELETE_CLASSROOM) {
                    mgList.remove(classroom);
                } else {
                    if (!classroom.isSubscribed()) {
                        mgList.remove(classroom);
                    } else {
                        int index = mgList.indexOf(classroom);
                        if (index == -1) {
                            if (event.isClassroomParamsHasChanged()) {
                                return;
                            }

                            mgList.add(firstIndex, classroom);
                        } else {
                            mgList.set(index, classroom);
                            Collections.sort(mgList);
                        }
                    }
                }

                Collections.sort(allBaseMessageList);
                adapter.notifyDataSetChanged();
                notifyMainActivityUpdateMessageTabView();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void InsertOrUpdateNoticeCenterMessageEvent(InsertOrUpdateNoticeCenterMessageEvent event) {
        if (getResources().getBoolean(R.bool.is_support_notice_center)) {
            NoticeCenterMessage ncm = event.getNcm();
            NoticeCenter nc = NoticeCenter.getInstance();
            nc.setLatestMessage(ncm);

            IMRelatedActivityStatus activityStatus = IMRelatedActivityStatusManager
                    .getInstance().getNoticeCenterStatus();

            if (!activityStatus.isOpen()) {
                nc.setNewMessageCount(nc.getNewMessageCount() + 1);
            }

            Collections.sort(allBaseMessageList);
            adapter.notifyDataSetChanged();
            notifyMainActivityUpdateMessageTabView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onUpdateNewMessageCountEvent(UpdateNewMessageCountEvent event) {
        updateUI();
    }

    @Override
    protected boolean needRegisterEventBus() {
        return true;
    }

    private void notifyMainActivityUpdateMessageTabView() {
        EventBus.getDefault().post(new UpdateOneMainTabViewEvent(MainTabItemTag.MESSAGE));
    }
}
