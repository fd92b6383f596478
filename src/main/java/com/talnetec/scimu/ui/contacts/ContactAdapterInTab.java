/*
 * List adapter that shows users with an avatar and a name, in one of two modes chosen by whether a
 * selected-member list is given. With no selected list, tapping a row opens that user's info. With
 * a selected list, a mark shows on users already chosen, and tapping a row sends a MemberItem to
 * CreateMessageActivity. Each row keeps its ViewHolder and its current User under two separate
 * resource-id tags, so one shared click listener can serve every row.
 */
package com.talnetec.scimu.ui.contacts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixvaren.android.utils.image.load.LoadImageUtil;

import com.talnetec.scimu.R;
import com.talnetec.scimu.model.Employee;
import com.talnetec.scimu.model.User;
import com.talnetec.scimu.ui.message.pl.CreateMessageActivity;
import com.talnetec.scimu.ui.model.MemberItem;
import com.talnetec.scimu.util.CommonOperation;

import java.util.List;

/**
 * ContactsFragment中的适配器
 */
public class ContactAdapterInTab extends BaseAdapter {

    private Context context;
    private List<User> userList;
    /**
     * Null in view mode; getView and the click listener both check it to choose their behaviour.
     */
    List<MemberItem> curSelMemberList;

    /**
     * 点击查看用户信息时用
     */
    public ContactAdapterInTab(Context context, List<User> userList) {
        this.context = context;
        this.userList = userList;
    }

    /**
     * 选择成员时用
     */
    public ContactAdapterInTab(Context context, List<User> userList, List<MemberItem> curSelMemberList) {
        this.context = context;
        this.userList = userList;
        this.curSelMemberList = curSelMemberList;
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the list to redraw.
     */
    public void setUserList(List<User> userList) {
        this.userList = userList;
    }

    @Override
    public int getCount() {
        return userList.size();
    }

    @Override
    public Object getItem(int position) {
        return userList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder vh;

        if (convertView == null) {
            convertView = View.inflate(context,
                    R.layout.contacts_fragment_list_item, null);

            vh = new ViewHolder();

            vh.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            vh.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            vh.ivSelMark = (ImageView) convertView.findViewById(R.id.iv_selected_mark);

            // Uses a keyed tag so that a second key can hold the row's User without overwriting
            // the holder.
            convertView.setTag(R.string.convertview_viewholder_tag, vh);

        } else {
            vh = (ViewHolder) convertView.getTag(R.string.convertview_viewholder_tag);
        }

        User user = userList.get(position);

        // default_avatar is shown both while the face image loads and when it fails.
        LoadImageUtil.loadImage(context, user.getFace(), R.drawable.default_avatar,
                R.drawable.default_avatar, vh.ivAvatar);

        vh.tvName.setText(user.getUserName());

        if (curSelMemberList == null) {
            vh.ivSelMark.setVisibility(View.GONE);
        } else {
            // The mark shows when indexOf finds a member for this user; MemberItem's equals
            // compares the users' ids.
            if (curSelMemberList.indexOf(new MemberItem(new Employee(user, null))) != -1) {
                vh.ivSelMark.setVisibility(View.VISIBLE);
            } else {
                vh.ivSelMark.setVisibility(View.GONE);
            }
        }

        // Set again on every bind so that a recycled row's click reaches the user it now shows.
        convertView.setTag(R.string.convertview_clicklistener_tag, user);
        convertView.setOnClickListener(cli);

        return convertView;
    }

    View.OnClickListener cli = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            User user = (User) v.getTag(R.string.convertview_clicklistener_tag);
            // In selection mode the context must be a CreateMessageActivity, or the cast throws
            // ClassCastException.
            if (curSelMemberList != null) {
                ((CreateMessageActivity) context).updateSelectedMember(new MemberItem(new Employee(user, null)));
            } else {
                CommonOperation.showUserInfo(user.getId(), context);
            }
        }
    };

    private class ViewHolder {
        ImageView ivAvatar;
        TextView tvName;
        ImageView ivSelMark;
    }
}
