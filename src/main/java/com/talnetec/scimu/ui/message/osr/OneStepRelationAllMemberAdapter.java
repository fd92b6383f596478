/*
 * Binds relation members to rows that show an avatar and a user name. Rows are reused through a
 * ViewHolder kept as a view tag. Each bind also tags the row with its User, so one shared listener
 * can open that user's profile.
 */
package com.talnetec.scimu.ui.message.osr;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixvaren.android.utils.image.load.LoadImageUtil;

import com.talnetec.scimu.App;
import com.talnetec.scimu.R;
import com.talnetec.scimu.adapter.ZYAdapter;
import com.talnetec.scimu.model.BaseModel;
import com.talnetec.scimu.model.User;
import com.talnetec.scimu.util.CommonOperation;

import java.util.List;

public class OneStepRelationAllMemberAdapter extends ZYAdapter {

    public OneStepRelationAllMemberAdapter(List<BaseModel> baseModels, Context context) {
        super(baseModels, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null) {
            convertView = View.inflate(context, R.layout.item_course_member, null);
            holder = new ViewHolder(convertView);
            // Tag keys are resource ids, as View.setTag(int, Object) requires.
            convertView.setTag(R.string.convertview_viewholder_tag, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.string.convertview_viewholder_tag);
        }

        // The cast assumes every item is a User.
        User user = (User) baseModelList.get(position);

        LoadImageUtil.loadImage(context, user.getFace(), R.drawable.default_avatar_in_profile,
                R.drawable.default_avatar_in_profile, holder.ivCourseMemberIcon);
        holder.tvCourseMemberName.setText(user.getUserName());


        // Retagged on every bind so a recycled row points at the user it now shows.
        convertView.setTag(R.string.convertview_clicklistener_tag, user);
        convertView.setOnClickListener(click);
        return convertView;
    }

    class ViewHolder {
        ImageView ivCourseMemberIcon;
        TextView tvCourseMemberName;
        public ViewHolder(View courseMemberItemView) {
            ivCourseMemberIcon = (ImageView) courseMemberItemView.findViewById(R.id.iv_course_member_icon);
            tvCourseMemberName = (TextView) courseMemberItemView.findViewById(R.id.tv_course_member_name);
        }
    }
    /**
     * A user id of 0 or below counts as not set up, so the user_not_inited message is passed to
     * App.Logger.t instead of opening the profile.
     */
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            User user = (User) v.getTag(R.string.convertview_clicklistener_tag);
            if(user.getId() <= 0) {
                App.Logger.t(context, context.getString(R.string.user_not_inited));
            } else {
                CommonOperation.showUserInfo(user.getId(), context);
            }
        }
    };
}
