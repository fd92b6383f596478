/*
 * Home screen with action links, an organization strip, a channel strip and the newsfeed for the
 * selected channel. Channels and newsfeeds first appear from the local DAO cache. A
 * BizDataAsyncTask then fetches fresh data, replaces the cache and redraws. curChannelId links
 * showChannels, selectChannel and the late task callbacks, so a stale response is never shown.
 * Organizations reach the strip through InsertOrUpdateOrgEvent on the event bus.
 */
package com.talnetec.scimu.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.talnetec.scimu.R;
import com.talnetec.scimu.api.biz.NewsfeedBiz;
import com.talnetec.scimu.api.biz.task.BizDataAsyncTask;
import com.talnetec.scimu.local.data.NewsfeedChannelDao;
import com.talnetec.scimu.local.data.NewsfeedDao;
import com.talnetec.scimu.model.BaseModel;
import com.talnetec.scimu.model.Organization;
import com.talnetec.scimu.ui.BaseHeaderActivity;
import com.talnetec.scimu.ui.home.app.group.CreateGroupActivity;
import com.talnetec.scimu.ui.home.app.timetable.TimeTableActivity;
import com.talnetec.scimu.ui.message.event.InsertOrUpdateOrgEvent;
import com.talnetec.scimu.ui.newsfeed.NewsfeedAdapter;
import com.talnetec.scimu.ui.newsfeed.model.NewsfeedChannel;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.List;

/**
 * 校园社区首页：各功能的入口，在此新建或修改的组织（点击修改），已添加的新闻频道与所选频道的新闻。
 * 频道与新闻先显示本地缓存，再从服务器刷新并存入缓存
 */
public class HomeActivity extends BaseHeaderActivity {

    private LinearLayout llOrgs;
    private LinearLayout llChannels;
    private ListView lvNewsfeed;

    /**
     * -1 means no channel is selected yet, so the first showChannels call selects the first
     * channel.
     */
    private int curChannelId = -1;

    @Override
    protected boolean needRegisterEventBus() {
        // Event-bus registration is turned on so that onInsertOrUpdateOrgEvent receives
        // organization events.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        setHeaderCenterTextRes(R.string.offical_community);
        findViewById(R.id.tv_create_group).setOnClickListener(this);
        findViewById(R.id.tv_create_wee_course).setOnClickListener(this);
        findViewById(R.id.tv_timetable).setOnClickListener(this);
        llOrgs = (LinearLayout) findViewById(R.id.ll_orgs);
        llChannels = (LinearLayout) findViewById(R.id.ll_channels);
        lvNewsfeed = (ListView) findViewById(R.id.lv_newsfeed);

        // Cached channels appear at once; the task below replaces them when the server answers.
        showChannels(NewsfeedChannelDao.getInstance().getAddedChannels());
        new BizDataAsyncTask<List<NewsfeedChannel>>() {
            @Override
            protected List<NewsfeedChannel> doExecute() throws ZYException, BizFailure {
                List<NewsfeedChannel> channels = NewsfeedBiz.getChannels();
                // The cache is cleared before the insert, so channels no longer on the server drop
                // out. The cache is then read back, so only added channels are returned, not every
                // fetched one.
                NewsfeedChannelDao.getInstance().clear();
                NewsfeedChannelDao.getInstance().insertOrUpdateChannels(channels);
                return NewsfeedChannelDao.getInstance().getAddedChannels();
            }

            @Override
            protected void onExecuteSucceeded(List<NewsfeedChannel> result) {
                // onExecuteSucceeded handles only the success path; if the fetch fails, the cached
                // channels stay on screen.
                showChannels(result);
            }
        }.execute();
    }

    /**
     * 所选频道仍在时保持选中，否则选中第一个
     */
    private void showChannels(List<NewsfeedChannel> channels) {
        llChannels.removeAllViews();
        NewsfeedChannel selected = null;
        for (NewsfeedChannel channel : channels) {
            TextView tv = (TextView) getLayoutInflater().inflate(R.layout.item_home_channel, llChannels, false);
            tv.setText(channel.getName());
            tv.setTag(channel);
            tv.setSelected(channel.getId() == curChannelId);
            tv.setOnClickListener(this);
            llChannels.addView(tv);
            if (channel.getId() == curChannelId) {
                selected = channel;
            }
        }
        // If the previous selection is still present, it stays highlighted and no reload happens.
        // If the list is empty, nothing is selected and the newsfeed list keeps its old adapter.
        if (selected == null && !channels.isEmpty()) {
            selectChannel(channels.get(0));
        }
    }

    private void selectChannel(NewsfeedChannel channel) {
        // The id is copied into a final local so the task can later compare it with curChannelId.
        final int channelId = channel.getId();
        curChannelId = channelId;
        for (int i = 0; i < llChannels.getChildCount(); i++) {
            View v = llChannels.getChildAt(i);
            // Every channel view carries a NewsfeedChannel tag, set in showChannels, so this cast
            // holds.
            v.setSelected(((NewsfeedChannel) v.getTag()).getId() == channelId);
        }
        showNewsfeeds(NewsfeedDao.getInstance().getAllNewsfeeds(channelId));
        new BizDataAsyncTask<List<BaseModel>>() {
            @Override
            protected List<BaseModel> doExecute() throws ZYException, BizFailure {
                List<BaseModel> newsfeeds = NewsfeedBiz.getNewsfeeds(channelId);
                // The channel's cached newsfeeds are deleted before the fresh list is inserted, so
                // the cache mirrors the server for that channel.
                NewsfeedDao.getInstance().deleteNewsfeeds(channelId);
                NewsfeedDao.getInstance().insertOrUpdateNewsfeeds(channelId, newsfeeds);
                return newsfeeds;
            }

            @Override
            protected void onExecuteSucceeded(List<BaseModel> result) {
                // The result is shown only if the channel is still selected. For example, select
                // id 3 and then id 7 before 3's reply arrives; when it does, 3 != 7, so it is
                // stored but not shown.
                if (channelId == curChannelId) {
                    showNewsfeeds(result);
                }
            }
        }.execute();
    }

    /**
     * 每次换一个适配器，头条轮播随之按新的内容设置
     */
    private void showNewsfeeds(List<BaseModel> newsfeeds) {
        lvNewsfeed.setAdapter(new NewsfeedAdapter(newsfeeds, this));
    }

    @Override
    public void onClick(View v) {
        // super routes header clicks. Channel and organization views are then told apart by their
        // tag type, and the fixed links by view id.
        super.onClick(v);
        if (v.getTag() instanceof NewsfeedChannel) {
            selectChannel((NewsfeedChannel) v.getTag());
        } else if (v.getTag() instanceof Organization) {
            // Tapping an organization opens CreateGroupActivity with that organization as the
            // "organization" extra, for editing.
            startActivity(new Intent(this, CreateGroupActivity.class).putExtra("organization", (Organization) v.getTag()));
        }
        switch (v.getId()) {
            case R.id.tv_create_group:
                startActivity(new Intent(this, CreateGroupActivity.class));
                break;
            case R.id.tv_create_wee_course:
                // This opens the same group screen, flagged with create_group_for_wee_course.
                startActivity(new Intent(this, CreateGroupActivity.class).putExtra("create_group_for_wee_course", true));
                break;
            case R.id.tv_timetable:
                startActivity(new Intent(this, TimeTableActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Delivered on the main thread, so views can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onInsertOrUpdateOrgEvent(InsertOrUpdateOrgEvent event) {
        Organization org = event.getOrg();
        TextView tv = null;
        for (int i = 0; i < llOrgs.getChildCount(); i++) {
            // The cast assumes every child of llOrgs carries an Organization tag, as views added
            // below do. The loop does not break, so if ids repeat, the last match wins.
            if (((Organization) llOrgs.getChildAt(i).getTag()).getId() == org.getId()) {
                tv = (TextView) llOrgs.getChildAt(i);
            }
        }
        // An unknown id gets a new view appended; a known id updates its view's text and tag in
        // place.
        if (tv == null) {
            tv = (TextView) getLayoutInflater().inflate(R.layout.item_home_org, llOrgs, false);
            tv.setOnClickListener(this);
            llOrgs.addView(tv);
        }
        tv.setText(org.getName());
        tv.setTag(org);
    }
}
