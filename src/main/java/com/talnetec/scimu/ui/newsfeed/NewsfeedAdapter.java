/*
 * An adapter that draws newsfeed rows in four layouts chosen by each item's style: a headline
 * banner, a cover image, a single thumbnail with summary, and up to three thumbnails. The
 * constructor computes image sizes once from the screen width, and the view holders apply them.
 * Each holder is stored as a view tag, so recycled rows skip the view lookups. Each row is also
 * tagged with its Newsfeed, which a shared click listener reads to open WebNewsfeedActivity. That
 * listener uses the item's own link or a detail URL built from the id, the current user's code and
 * the tenant sign.
 */
package com.talnetec.scimu.ui.newsfeed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixvaren.android.utils.image.load.LoadImageUtil;
import cn.ixvaren.android.view.banner.FlyBanner;
import cn.ixvaren.android.view.banner.adapter.BaseFlyBannerAdaper;
import cn.ixvaren.android.view.banner.adapter.impl.FlyBannerAdapter;

import com.talnetec.scimu.App;
import com.talnetec.scimu.AppConfig;
import com.talnetec.scimu.R;
import com.talnetec.scimu.adapter.ZYAdapter;
import com.talnetec.scimu.model.BaseModel;
import com.talnetec.scimu.ui.newsfeed.model.Newsfeed;
import com.talnetec.scimu.util.ui.WebNewsfeedActivity;

import java.util.ArrayList;
import java.util.List;

public class NewsfeedAdapter extends ZYAdapter {

    /**
     * These values equal the item's style minus one and must stay within 0..3, the range reported
     * by getViewTypeCount.
     */
    private static final int TYPE_HEADERLINE = 0;
    private static final int TYPE_COVER = 1;
    private static final int TYPE_SINGLE_THUMBNAIL = 2;
    private static final int TYPE_MUTIPLE_THUMBNAIL = 3;

    /**
     * These layout params are built once in the constructor and then handed to every holder this
     * adapter creates.
     */
    private RelativeLayout.LayoutParams lpHeaderline;
    private LinearLayout.LayoutParams lpThumbCommon;
    private LinearLayout.LayoutParams lpThumbCenter;
    private LinearLayout.LayoutParams lpCover;

    //为每个item View设置事件监听器
    private View.OnClickListener convertViewClickLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Newsfeed nf = (Newsfeed) v.getTag(R.string.convertview_clicklistener_tag);
            Intent i = new Intent(NewsfeedAdapter.this.context, WebNewsfeedActivity.class);
            String url;
            // An item's own external link wins; only items without one get the detail page URL.
            if (nf.hasLink()) { //如果有链接，直接用外部链接
                url = nf.getLink();
            } else {
                url = getNewsfeedPageUrl(nf.getId());
            }
            i.putExtra("url", url);
            i.putExtra("newsfeed_id", nf.getId());
            i.putExtra("title", nf.getTitle());
            // Besides the id and title, row clicks pass the whole Newsfeed object; banner clicks
            // below do not.
            i.putExtra("newsfeed", nf);
            NewsfeedAdapter.this.context.startActivity(i);
        }
    };

    public NewsfeedAdapter(List<BaseModel> baseModels, Context context) {
        super(baseModels, context);

        // 头条大图的宽高比为25:11
        int screenSize = App.getScreenWidth();
        // The headline banner fills the screen width at 25:11, e.g. a width of 1080 gives 1080 *
        // 11 / 25 = 475 with integer division.
        lpHeaderline = new RelativeLayout.LayoutParams(screenSize, screenSize * 11 / 25);

        // 缩略图的宽高比为7:6
        int thumbImageMargin = context.getResources().getDimensionPixelSize(R.dimen.double_common_margin_1);
        // Three thumbnails share the width with four margins, e.g. width 1080 and margin 30 give
        // (1080 - 120) / 3 = 320 wide and 320 * 6 / 7 = 274 high.
        int thumbImageWidth = (screenSize - thumbImageMargin * 4) / 3;
        int thumbImageHeight = thumbImageWidth * 6 / 7;
        lpThumbCommon = new LinearLayout.LayoutParams(thumbImageWidth, thumbImageHeight);
        lpThumbCenter = new LinearLayout.LayoutParams(thumbImageWidth, thumbImageHeight);
        // Only the middle thumbnail gets side margins, which produce the gaps between the three.
        // The cover params below span the width minus two margins, e.g. 1020 by 1020 * 6 / 25 =
        // 244.
        lpThumbCenter.setMargins(thumbImageMargin, 0, thumbImageMargin, 0);

        // 封面大小的宽高比为25：6
        lpCover = new LinearLayout.LayoutParams(
                screenSize - thumbImageMargin * 2, (screenSize - thumbImageMargin * 2) * 6 / 25);
    }

    @Override
    public int getItemViewType(int position) {

        // Style 1 maps to TYPE_HEADERLINE (0) and style 4 to TYPE_MUTIPLE_THUMBNAIL (3); each
        // item's style must be 1 to 4.
        return ((Newsfeed) baseModelList.get(position)).getStyle() - 1;
    }

    @Override
    public int getViewTypeCount() {

        // This must match the number of TYPE_ constants above.
        return 4;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Only the holder that matches this row's type is filled in; the other three stay null.
        HeaderlineViewHolder headerlineHolder = null;
        SingleThumbViewHolder singleThumbHolder = null;
        MultipleThumbViewHolder multipleThumbHolder = null;
        CoverViewHolder coverHolder = null;

        if (convertView == null) {
            // For a new row, the layout for its type is inflated, and the holder's constructor
            // stores itself on the view as a tag.
            switch (getItemViewType(position)) {
                case TYPE_HEADERLINE:
                    convertView = View.inflate(context, R.layout.item_newsfeed_style_headerline, null);
                    headerlineHolder = new HeaderlineViewHolder(convertView);
                    break;
                case TYPE_COVER:
                    convertView = View.inflate(context, R.layout.item_newsfeed_style_cover, null);
                    coverHolder = new CoverViewHolder(convertView);
                    break;
                case TYPE_MUTIPLE_THUMBNAIL:
                    convertView = View.inflate(context, R.layout.item_newsfeed_style_mutiple_thumb, null);
                    multipleThumbHolder = new MultipleThumbViewHolder(convertView);
                    break;
                case TYPE_SINGLE_THUMBNAIL:
                    convertView = View.inflate(context, R.layout.item_newsfeed_style_single_thumb, null);
                    singleThumbHolder = new SingleThumbViewHolder(convertView);
                    break;
            }
        } else {
            // ListView only hands back a recycled view of the same type, so the holder read from
            // the tag matches the cast.
            switch (getItemViewType(position)) {
                case TYPE_HEADERLINE:
                    headerlineHolder = (HeaderlineViewHolder) convertView.getTag(R.string.convertview_viewholder_tag);
                    break;
                case TYPE_COVER:
                    coverHolder = (CoverViewHolder) convertView.getTag(R.string.convertview_viewholder_tag);
                    break;
                case TYPE_MUTIPLE_THUMBNAIL:
                    multipleThumbHolder = (MultipleThumbViewHolder) convertView.getTag(R.string.convertview_viewholder_tag);
                    break;
                case TYPE_SINGLE_THUMBNAIL:
                    singleThumbHolder = (SingleThumbViewHolder) convertView.getTag(R.string.convertview_viewholder_tag);
                    break;
            }
        }

        final Newsfeed nf = (Newsfeed) baseModelList.get(position);

        switch (getItemViewType(position)) {
            case TYPE_HEADERLINE:
                setupHeaderlineView(headerlineHolder.fbHeaderline, nf.getHeaderlineList(), headerlineHolder);
                // Headline rows take no row click; clicks there go to the banner items instead.
                convertView.setOnClickListener(null);
                break;
            case TYPE_COVER:
                coverHolder.tvTitle.setText(nf.getTitle());

                // The cover layout uses the first picture, so cover items need at least one
                // picture.
                LoadImageUtil.loadImage(context, nf.getPics().get(0),
                        R.drawable.default_attach_image, R.drawable.default_attach_image, coverHolder.ivCover, false, true);

                coverHolder.tvCommentCount.setText(
                        context.getString(R.string.newsfeed_comment_count, nf.getCommentCount()));
                coverHolder.tvViewCount.setText(
                        context.getString(R.string.newsfeed_view_count, nf.getViewCount()));
                // The up marker is shown only for items flagged with IsUp and is hidden otherwise,
                // which also clears it on recycled rows.
                coverHolder.ivNewsfeedUp.setVisibility(nf.IsUp() ? View.VISIBLE : View.GONE);
                convertView.setOnClickListener(convertViewClickLis);
                break;
            case TYPE_MUTIPLE_THUMBNAIL:
                multipleThumbHolder.tvTitle.setText(nf.getTitle());
                // As many of the three slots are shown as there are pictures, up to three. For
                // example, two pictures show thumb 1 and thumb 2 and hide thumb 3; pictures after
                // the third are ignored.
                if (nf.getPics() != null && nf.getPics().size() > 0) {
                    List<String> thumbUrlList = nf.getPics();
                    int index = 0;
                    // Visibility is set on every bind, because a recycled row may still have slots
                    // hidden by an earlier item.
                    multipleThumbHolder.ivThumb1.setVisibility(View.VISIBLE);
                    LoadImageUtil.loadImage(context, thumbUrlList.get(index),
                            R.drawable.default_attach_image, R.drawable.default_attach_image,
                            multipleThumbHolder.ivThumb1);
                    if (++index < thumbUrlList.size()) {
                        multipleThumbHolder.ivThumb2.setVisibility(View.VISIBLE);
                        LoadImageUtil.loadImage(context, thumbUrlList.get(index),
                                R.drawable.default_attach_image, R.drawable.default_attach_image,
                                multipleThumbHolder.ivThumb2);
                        if (++index < thumbUrlList.size()) {
                            multipleThumbHolder.ivThumb3.setVisibility(View.VISIBLE);
                            LoadImageUtil.loadImage(context, thumbUrlList.get(index),
                                    R.drawable.default_attach_image, R.drawable.default_attach_image,
                                    multipleThumbHolder.ivThumb3);
                        } else {
                            multipleThumbHolder.ivThumb3.setVisibility(View.GONE);
                        }
                    } else {
                        multipleThumbHolder.ivThumb2.setVisibility(View.GONE);
                        multipleThumbHolder.ivThumb3.setVisibility(View.GONE);
                    }

                } else {
                    multipleThumbHolder.ivThumb1.setVisibility(View.GONE);
                    multipleThumbHolder.ivThumb2.setVisibility(View.GONE);
                    multipleThumbHolder.ivThumb3.setVisibility(View.GONE);
                }
                multipleThumbHolder.tvCommentCount.setText(
                        context.getString(R.string.newsfeed_comment_count, nf.getCommentCount()));
                multipleThumbHolder.tvViewCount.setText(
                        context.getString(R.string.newsfeed_view_count, nf.getViewCount()));
                multipleThumbHolder.ivNewsfeedUp.setVisibility(nf.IsUp() ? View.VISIBLE : View.GONE);
                convertView.setOnClickListener(convertViewClickLis);
                break;
            case TYPE_SINGLE_THUMBNAIL:
                singleThumbHolder.tvTitle.setText(nf.getTitle());
                singleThumbHolder.tvSummary.setText(nf.getSummary());
                // A single-thumbnail item also needs at least one picture, since the first one is
                // always loaded.
                LoadImageUtil.loadImage(context, nf.getPics().get(0),
                        R.drawable.default_attach_image, R.drawable.default_attach_image,
                        singleThumbHolder.ivThumb);
                singleThumbHolder.tvCommentCount.setText(
                        context.getString(R.string.newsfeed_comment_count, nf.getCommentCount()));
                singleThumbHolder.tvViewCount.setText(
                        context.getString(R.string.newsfeed_view_count, nf.getViewCount()));
                singleThumbHolder.ivNewsfeedUp.setVisibility(nf.IsUp() ? View.VISIBLE : View.GONE);
                convertView.setOnClickListener(convertViewClickLis);
                break;
        }

        // Every row type gets this tag, including headline rows; convertViewClickLis reads it on
        // click.
        convertView.setTag(R.string.convertview_clicklistener_tag, nf);

        return convertView;
    }

    private String getNewsfeedPageUrl(long newsfeedId) {
        // The URL is built as NEWSFEED_DETAIL_PAGE_URL + id + "/userCode/" + the current user's
        // code + "/tenant/" + NEWSFEED_UNIQUE_SIGN, so a current user must exist.
        return AppConfig.NEWSFEED_DETAIL_PAGE_URL
                + newsfeedId
                + "/userCode/"
                + App.getCurrentUser().getCode()
                + "/tenant/"
                + AppConfig.NEWSFEED_UNIQUE_SIGN;
    }

    /**
     * This is one flag per adapter, not per view. After the first headline bind, every later bind
     * of any headline row leaves the banner and counters as they are.
     */
    boolean headelineHasInit = false;

    private void setupHeaderlineView(
            FlyBanner fb, final List<Newsfeed> headerlineList, final HeaderlineViewHolder vh) {
        if (!headelineHasInit) {
            List<BaseFlyBannerAdaper.ImageInfo> infoList = new ArrayList<BaseFlyBannerAdaper.ImageInfo>();
            for (int i = 0; i < headerlineList.size(); i++) {
                Newsfeed headerline = headerlineList.get(i);
                // Each banner page carries the headline's first picture, its title and the
                // Newsfeed itself.
                infoList.add(new BaseFlyBannerAdaper.ImageInfo(
                        headerline.getPics().get(0), headerline.getTitle(), headerline));
            }
            // The banner adapter is attached only when headlines exist, and so are the first-item
            // counts below. The page listener is set regardless; it fires only for a page shown.
            if (infoList != null && infoList.size() != 0) {
                fb.setup(new FlyBannerAdapter(context, infoList, R.drawable.default_attach_image) {
                    @Override
                    protected void onItemClick(int position) {
                        // The banner position indexes headerlineList directly, since infoList was
                        // built in the same order.
                        Newsfeed nf = headerlineList.get(position);
                        Intent i = new Intent(context, WebNewsfeedActivity.class);
                        // Banner clicks always open the detail page URL, even when the headline
                        // has its own link.
                        i.putExtra("url", getNewsfeedPageUrl(nf.getId()));
                        i.putExtra("newsfeed_id", nf.getId());
                        i.putExtra("title", nf.getTitle());
                        context.startActivity(i);
                    }
                });
            }

            // The headline layout has a single set of counters under the banner, so the listener
            // rewrites them to match each page that becomes selected.
            fb.setOnPageSelectedListener(new FlyBanner.OnPageSelectedListener() {
                @Override
                public void onPageSelected(int position) {
                    Newsfeed nf = headerlineList.get(position);

                    vh.tvCommentCount.setText(
                            context.getString(R.string.newsfeed_comment_count, nf.getCommentCount()));
                    vh.tvViewCount.setText(
                            context.getString(R.string.newsfeed_view_count, nf.getViewCount()));
                    vh.ivNewsfeedUp.setVisibility(nf.IsUp() ? View.VISIBLE : View.GONE);
                }
            });

            //为第一个headerline设置阅读数
            if (headerlineList.size() != 0) {
                Newsfeed nf = headerlineList.get(0);
                vh.tvCommentCount.setText(
                        context.getString(R.string.newsfeed_comment_count, nf.getCommentCount()));
                vh.tvViewCount.setText(
                        context.getString(R.string.newsfeed_view_count, nf.getViewCount()));
                vh.ivNewsfeedUp.setVisibility(nf.IsUp() ? View.VISIBLE : View.GONE);
            }

            // The flag is set even when the list was empty, so an empty first bind stops any later
            // setup.
            headelineHasInit = true;
        }
    }

    /**
     * Holds the counters and up marker shared by all four layouts. It stores itself under
     * convertview_viewholder_tag, which getView reads back when a row is recycled.
     */
    private class BaseViewHolder {
        protected ImageView ivNewsfeedUp;
        protected TextView tvCommentCount;
        protected TextView tvViewCount;

        public BaseViewHolder(View convertView) {
            tvCommentCount = (TextView) convertView.findViewById(R.id.tv_comment_count);
            tvViewCount = (TextView) convertView.findViewById(R.id.tv_view_count);
            ivNewsfeedUp = (ImageView) convertView.findViewById(R.id.iv_newsfeed_up);
            convertView.setTag(R.string.convertview_viewholder_tag, this);
        }
    }

    //viewholder for headerline
    private class HeaderlineViewHolder extends BaseViewHolder {
        FlyBanner fbHeaderline;

        public HeaderlineViewHolder(View convertView) {
            super(convertView);
            fbHeaderline = (FlyBanner) convertView.findViewById(R.id.fb_headerline);
            // The banner takes the 25:11 size computed in the adapter's constructor.
            fbHeaderline.setLayoutParams(lpHeaderline);
        }
    }

    //viewholder for single thumbnail
    private class SingleThumbViewHolder extends BaseViewHolder {
        TextView tvTitle;
        ImageView ivThumb;
        TextView tvSummary;

        public SingleThumbViewHolder(View convertView) {
            super(convertView);
            tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            tvSummary = (TextView) convertView.findViewById(R.id.tv_summary);
            ivThumb = (ImageView) convertView.findViewById(R.id.iv_thumb);
            // The single thumbnail uses the plain 7:6 size without side margins.
            ivThumb.setLayoutParams(lpThumbCommon);
        }
    }

    //viewholder for multiple thumbnail
    private class MultipleThumbViewHolder extends BaseViewHolder {
        TextView tvTitle;
        ImageView ivThumb1;
        ImageView ivThumb2;
        ImageView ivThumb3;

        public MultipleThumbViewHolder(View convertView) {
            super(convertView);
            tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            ivThumb1 = (ImageView) convertView.findViewById(R.id.iv_thumb_1);
            ivThumb1.setLayoutParams(lpThumbCommon);
            ivThumb2 = (ImageView) convertView.findViewById(R.id.iv_thumb_2);
            // Only the middle image takes the params with side margins; the outer two use the
            // plain size.
            ivThumb2.setLayoutParams(lpThumbCenter);
            ivThumb3 = (ImageView) convertView.findViewById(R.id.iv_thumb_3);
            ivThumb3.setLayoutParams(lpThumbCommon);
        }
    }

    //viewholder for cover
    private class CoverViewHolder extends BaseViewHolder {
        TextView tvTitle;
        ImageView ivCover;

        public CoverViewHolder(View convertView) {
            super(convertView);
            tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            ivCover = (ImageView) convertView.findViewById(R.id.iv_cover);
            // The cover image takes the 25:6 size, which spans the screen width minus two margins.
            ivCover.setLayoutParams(lpCover);
        }
    }

}
