/*
 * Feeds a grid of relation members in which each cell is a square avatar above a name, with a
 * trailing "more members" cell once the list is full. The avatar square is built in code, sized so
 * four fit across the screen, and inserted ahead of the inflated name. Tapping a member's avatar
 * opens that user's profile. Tapping the more cell opens OneStepRelationAllMemberActivity with the
 * relation, under the same extra key that activity reads.
 */
package com.talnetec.scimu.ui.message.osr;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixvaren.android.utils.DensityUtil;
import cn.ixvaren.android.utils.image.load.LoadImageUtil;

import com.talnetec.scimu.App;
import com.talnetec.scimu.R;
import com.talnetec.scimu.model.OneStepRelation;
import com.talnetec.scimu.model.User;
import com.talnetec.scimu.util.CommonOperation;

import java.util.List;

public class OneStepRelationMemberAdapter extends BaseAdapter {

    /**
     * Resource ids used as view tag keys, as View.setTag(int, Object) requires.
     */
    public static final int CONVERTVIEW_CLICKLISTENER_TAG = R.string.convertview_clicklistener_tag;

    public static final int CONVERTVIEW_VIEWHOLDER_TAG = R.string.convertview_viewholder_tag;
    private List<User> users;
    /**
     * Page size: once users holds at least this many, the extra more cell is added.
     */
    private int pageMaxCount;
    private Context context;
    private OneStepRelation relation;
    private int imageWidth;

    public OneStepRelationMemberAdapter(Context context, List<User> users, int pageMaxCount, OneStepRelation relation) {
        this.context = context;
        this.users = users;
        this.pageMaxCount = pageMaxCount;
        this.relation = relation;
        // Screen width less 64dp, split four ways. Example: on a 1080px screen where 64dp is
        // 192px, each avatar gets (1080 - 192) / 4 = 222px.
        imageWidth = (App.getScreenWidth() - (DensityUtil.dip2px(context, 64))) / 4;
    }

    @Override
    public int getCount() {
        // Example with pageMaxCount 8: 5 users give 5 cells, while 8 users give 9, the last being
        // the more cell.
        return users.size() < pageMaxCount ? users.size() : users.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The more cell has no User, so its position is returned as an Integer.
        return position < users.size() ? users.get(position) : position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MsgMemberViewHolder vh = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_msg_member_window, null);
            vh = new MsgMemberViewHolder(convertView);
            convertView.setTag(CONVERTVIEW_VIEWHOLDER_TAG, vh);
        } else {
            vh = (MsgMemberViewHolder) convertView.getTag(CONVERTVIEW_VIEWHOLDER_TAG);
        }

        // The delete badge built in the holder is hidden for every cell.
        vh.ivDel.setVisibility(View.GONE);

        int size = users.size();

        // Reached only when getCount has added the extra cell; otherwise position stays below
        // size.
        if (position == size) {
            //最后一个
            vh.ivAvatar.setImageResource(R.drawable.icon_tcourse_member_more);
            vh.tvName.setText(R.string.more_members);
            // The listener is set on the avatar, not the row, so only the image responds to taps.
            vh.ivAvatar.setOnClickListener(click);
        } else {
            User user = users.get(position);
            LoadImageUtil.loadImage(context, user.getFace(), R.drawable.default_avatar, R.drawable.default_avatar, vh.ivAvatar);
            vh.tvName.setText(user.getUserName());
            // Tagged on every bind so a reused cell opens the user it now shows.
            vh.ivAvatar.setTag(CONVERTVIEW_CLICKLISTENER_TAG, user);
            vh.ivAvatar.setOnClickListener(userDetailClick);
        }
        return convertView;
    }

    private View.OnClickListener userDetailClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            User user = (User) v.getTag(CONVERTVIEW_CLICKLISTENER_TAG);
            // A user id of 0 or below shows the not-inited message instead of the profile.
            if (user.getId() <= 0) {
                App.Logger.t(context, context.getString(R.string.user_not_inited));
            } else {
                CommonOperation.showUserInfo(user.getId(), context);
            }
        }
    };
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent i = new Intent(context, OneStepRelationAllMemberActivity.class);
            i.putExtra("one_step_relation", relation);
            context.startActivity(i);
        }
    };


    /**
     * Builds the avatar square in code. A RelativeLayout of imageWidth by imageWidth, with a 7dp
     * margin, holds the full-size cropped avatar with the delete badge on top. It goes in as the
     * first child of the inflated layout, whose root must be a LinearLayout for the cast to
     * succeed.
     */
    private class MsgMemberViewHolder {
        ImageView ivAvatar;
        TextView tvName;
        ImageView ivDel;

        public MsgMemberViewHolder(View convertView) {
            RelativeLayout rl = new RelativeLayout(context);
            // LinearLayout params, because the square's parent is the LinearLayout root.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageWidth, imageWidth);
            int margin = DensityUtil.dip2px(context, 7);
            lp.setMargins(margin, margin, margin, margin);

            rl.setLayoutParams(lp);

            ivAvatar = new ImageView(context);
            ivAvatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ivAvatar.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
            ));
            rl.addView(ivAvatar);

            ivDel = new ImageView(context);
            ivDel.setImageResource(R.drawable.delete_pic_click);
            rl.addView(ivDel);

            LinearLayout l = (LinearLayout) convertView;
            l.addView(rl, 0);

            tvName = (TextView) convertView.findViewById(R.id.tv_name);
        }
    }
}
