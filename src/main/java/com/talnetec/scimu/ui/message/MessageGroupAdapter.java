/*
 * Binds one MessageGroup per row of the message list and handles taps on the rows. getView reuses
 * row views and installs one click listener when a row is first inflated. It tags the view with
 * its current MessageGroup on every bind, so a recycled row always opens the group it now shows.
 * On a tap, the listener clears the group's count in memory, redraws the list and asks the MESSAGE
 * tab to update its badge through EventBus. It then clears the cached count in the background and
 * opens the screen for the group's subtype.
 */
package com.talnetec.scimu.ui.message;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixvaren.android.utils.image.load.LoadImageUtil;

import com.talnetec.scimu.R;
import com.talnetec.scimu.adapter.ZYAdapter;
import com.talnetec.scimu.api.biz.task.EasyLocalTask;
import com.talnetec.scimu.model.BaseModel;
import com.talnetec.scimu.model.MessageGroup;
import com.talnetec.scimu.model.NoticeCenter;
import com.talnetec.scimu.model.OneStepRelation;
import com.talnetec.scimu.model.PLMessage;
import com.talnetec.scimu.ui.main.UpdateOneMainTabViewEvent;
import com.talnetec.scimu.ui.main.model.MainTabItemTag;
import com.talnetec.scimu.ui.message.notice_center.NoticeCenterMessageListActivity;
import com.talnetec.scimu.ui.message.osr.OneStepRelationMessageListActivity;
import com.talnetec.scimu.ui.message.pl.PersonalLetterListActivity;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 消息列表的一行一组：图标、标题、最新消息、未读数。点击清零未读数并打开该组的界面（通知中心、一键关联、私信会话）
 */
public class MessageGroupAdapter extends ZYAdapter {

    public MessageGroupAdapter(List<BaseModel> baseModels, MessageFragment fragment) {
        super(baseModels, fragment.getActivity());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_message_group, null);
            // Attached once per inflated view; it finds its group through the tag set below, not
            // through a position.
            convertView.setOnClickListener(onItemClick);
        }
        MessageGroup mg = (MessageGroup) baseModelList.get(position);
        LoadImageUtil.loadImage(context, mg.getGroupIcon(), R.drawable.default_avatar, R.drawable.default_avatar,
                (ImageView) convertView.findViewById(R.id.iv_group_icon));
        ((TextView) convertView.findViewById(R.id.tv_group_title)).setText(mg.getGroupTitle());
        ((TextView) convertView.findViewById(R.id.tv_latest_msg)).setText(mg.getLatestText());
        TextView tvCount = (TextView) convertView.findViewById(R.id.tv_new_msg_count);
        tvCount.setText(String.valueOf(mg.getNewMessageCount()));
        // Zero unread hides the badge; 5 unread shows "5".
        tvCount.setVisibility(mg.getNewMessageCount() > 0 ? View.VISIBLE : View.GONE);
        // A string resource id serves as the key because setTag(int, Object) requires a resource
        // id as its key.
        convertView.setTag(R.string.convertview_clicklistener_tag, mg);
        return convertView;
    }

    private View.OnClickListener onItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final MessageGroup mg = (MessageGroup) v.getTag(R.string.convertview_clicklistener_tag);
            // Reset in memory first, so the redraw and the tab badge update see zero at once,
            // while the stored reset runs later in the background.
            mg.resetNewMessageCount();
            notifyDataSetChanged();
            EventBus.getDefault().post(new UpdateOneMainTabViewEvent(MainTabItemTag.MESSAGE));
            new EasyLocalTask<Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    mg.resetNewMessageCache();
                    return null;
                }
            }.execute();

            // A group of none of these three types still has its count cleared but opens no
            // screen.
            if (mg instanceof NoticeCenter) {
                context.startActivity(new Intent(context, NoticeCenterMessageListActivity.class));
            } else if (mg instanceof OneStepRelation) {
                context.startActivity(new Intent(context, OneStepRelationMessageListActivity.class)
                        .putExtra("one_step_relation", mg));
            } else if (mg instanceof PLMessage) {
                context.startActivity(new Intent(context, PersonalLetterListActivity.class).putExtra("pl_group", mg));
            }
        }
    };
}
