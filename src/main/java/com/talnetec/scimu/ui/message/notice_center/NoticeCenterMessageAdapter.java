/*
 * Binds notice-center messages to list rows. Each row is drawn as a left card with a logo, title,
 * time label, card title, message, optional form and extra content, and a show-detail hint.
 * getView reuses rows through a ViewHolder stored as a view tag and fills every field from the
 * message and its left card. It also stores the message as a second tag, so one shared click
 * listener can open the card's target URL in WebAppActivity. setTimeView compares each item's
 * ctime with the item before it to decide whether the time label shows.
 */
package com.talnetec.scimu.ui.message.notice_center;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixvaren.android.utils.image.load.LoadImageUtil;
import cn.ixvaren.java.utils.DatetimeUtil;
import cn.ixvaren.java.utils.StringUtil;

import com.talnetec.scimu.R;
import com.talnetec.scimu.adapter.ZYAdapter;
import com.talnetec.scimu.model.BaseModel;
import com.talnetec.scimu.model.NoticeCenterMessage;
import com.talnetec.scimu.model.NoticeMessageLeftCard;
import com.talnetec.scimu.util.ui.WebAppActivity;

import java.util.List;

public class NoticeCenterMessageAdapter extends ZYAdapter {

    public NoticeCenterMessageAdapter(List<BaseModel> baseModels, Context context) {
        super(baseModels, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row creates its holder, and the holder tags itself onto the row; a recycled row
        // gets its holder back from that tag.
        ViewHolder vh = null;
        if(convertView == null) {
            convertView = View.inflate(context, R.layout.notice_center_message_item_left_card, null);
            vh = new ViewHolder(convertView);
        } else {
            vh = (ViewHolder) convertView.getTag(R.string.convertview_viewholder_tag);
        }

        // The cast assumes every item in the list is a NoticeCenterMessage.
        NoticeCenterMessage ncm = (NoticeCenterMessage) baseModelList.get(position);

        //设置是否显示时间

        setTimeView(vh, position);
        //取值
        //就默认左边卡片的格式吧
        LoadImageUtil.loadImage(context, ncm.getLogo(), R.drawable.default_notice_center_logo,
                R.drawable.default_notice_center_logo, vh.ivAvatar);
        vh.tvTitle.setText(ncm.getTitle());

        // The card supplies its own resource ids for the title background, the show-detail text
        // colour and the card background, so each message styles its own card.
        NoticeMessageLeftCard leftCard = ncm.getLeftCard();

        vh.tvCardTitle.setBackgroundResource(leftCard.getCardTitleBgRes());
        vh.tvCardTitle.setText(leftCard.getTitle());

        vh.tvCardMsg.setText(leftCard.getMessage());
        vh.tvShowDetail.setTextColor(ContextCompat.getColor(context, leftCard.getShowDetailTextColorRes()));

        //表单项
        Spanned spanned = leftCard.getFormItemString();
        // Visibility is set in both branches because a recycled row may still hold the other state
        // from an earlier message.
        if(spanned == null) {
            vh.tvCardContent.setVisibility(View.GONE);
        } else {
            vh.tvCardContent.setVisibility(View.VISIBLE);
            vh.tvCardContent.setText(spanned);
        }

        spanned = leftCard.getExtraItemString();
        if(spanned == null) {
            vh.tvCardExtraContent.setVisibility(View.GONE);
        } else {
            vh.tvCardExtraContent.setVisibility(View.VISIBLE);
            vh.tvCardExtraContent.setText(spanned);
        }

         /*
         必须先把padding保存下来，因为setBackgroundResource会重置padding
        */
        int pL = vh.content.getPaddingLeft();
        int pT = vh.content.getPaddingTop();
        int pR = vh.content.getPaddingRight();
        int pB = vh.content.getPaddingBottom();
        vh.content.setBackgroundResource(leftCard.getCardBgRes());
        vh.content.setPadding(pL, pT, pR, pB);

        // With a target URL, the content is cut to five lines ending in an ellipsis and the
        // show-detail hint appears. Without one, the line limit is lifted again, since a recycled
        // row may still carry the five-line cap.
        if(StringUtil.isEmpty(leftCard.getTargetUrl())) {
            vh.tvCardContent.setMaxLines(Integer.MAX_VALUE);
            vh.tvShowDetail.setVisibility(View.GONE);
        } else {
            vh.tvCardContent.setMaxLines(5);
            vh.tvCardContent.setEllipsize(TextUtils.TruncateAt.END);
            vh.tvShowDetail.setVisibility(View.VISIBLE);
        }


        // The tag key must be a resource id, as View.setTag(int, Object) requires; the click
        // listener reads the message back from this tag.
        convertView.setTag(R.string.convertview_clicklistener_tag, ncm);
        convertView.setOnClickListener(onItemClick);
        return convertView;
    }

    /**
     * Shows the time label only when this message's ctime is at least 100 above the previous
     * item's. The first item compares against 0, so it shows whenever its ctime is 100 or more.
     * Example: previous 5000 and current 5050 give a gap of 50, so the label is hidden. The text
     * is set in either case.
     */
    private void setTimeView(ViewHolder vh, int position) {
        long latestCtime = 0;
        if(position - 1 >= 0) {
            latestCtime = ((NoticeCenterMessage)baseModelList.get(position - 1)).getCtime();
        }

        NoticeCenterMessage ncm = (NoticeCenterMessage)baseModelList.get(position);
        if(ncm.getCtime() - latestCtime >= 100L) {
            vh.tvTime.setVisibility(View.VISIBLE);
        } else {
            vh.tvTime.setVisibility(View.GONE);
        }

        vh.tvTime.setText(DatetimeUtil.convertDateTime(ncm.getCtime()));
    }

    /**
     * Holds each child view, looked up once per inflated row.
     */
    private class ViewHolder {
        ImageView ivAvatar;
        TextView tvTitle;
        TextView tvTime;
        TextView tvCardTitle;
        TextView tvCardMsg;
        TextView tvCardContent;
        TextView tvCardExtraContent;
        TextView tvShowDetail;
        View content;

        public ViewHolder(View convertView) {
            ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            tvCardTitle = (TextView) convertView.findViewById(R.id.tv_card_title);
            tvCardMsg = (TextView) convertView.findViewById(R.id.tv_card_msg);
            tvCardContent = (TextView) convertView.findViewById(R.id.tv_card_content);
            tvCardExtraContent = (TextView) convertView.findViewById(R.id.tv_card_extra_content);
            tvShowDetail = (TextView) convertView.findViewById(R.id.tv_show_detail);
            content = convertView.findViewById(R.id.content);
            convertView.setTag(R.string.convertview_viewholder_tag, this);
        }

    }


    /**
     * Opens WebAppActivity with the card's target URL under the extra "url"; a row without a card,
     * or with an empty URL, does nothing on click.
     */
    private View.OnClickListener onItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NoticeCenterMessage ncm = (NoticeCenterMessage) v.getTag(R.string.convertview_clicklistener_tag);
            if(ncm.getLeftCard() != null && !StringUtil.isEmpty(ncm.getLeftCard().getTargetUrl())) {
                Intent i = new Intent(context, WebAppActivity.class);
                i.putExtra("url", ncm.getLeftCard().getTargetUrl());
                context.startActivity(i);
            }
        }
    };


}
