/*
 * Feeds a RecyclerView with one square image per goods image, loading each URL through
 * LoadImageUtil with the same placeholder for both fallback arguments. The constructor computes
 * the square's side once and stores it in lp. Every view holder applies lp to its ImageView when
 * created, so all images share one size.
 */
package com.talnetec.scimu.ui.home.app.freshman.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.ixvaren.android.utils.DensityUtil;
import cn.ixvaren.android.utils.image.load.LoadImageUtil;

import com.talnetec.scimu.App;
import com.talnetec.scimu.R;
import com.talnetec.scimu.ui.home.app.freshman.model.NodeInfo;

import java.util.List;

/**
 * 新生物品的图片
 */
public class FreshmanGoodsImageAdapter extends RecyclerView.Adapter<FreshmanGoodsImageAdapter.FreshmanGoodsImageViewHolder> {

    private Context context;
    private List<NodeInfo.FreshmanGoods.GoodsImage> goodsImages;
    private LinearLayout.LayoutParams lp;

    public FreshmanGoodsImageAdapter(Context context, List<NodeInfo.FreshmanGoods.GoodsImage> goodsImages) {
        this.context = context;
        this.goodsImages = goodsImages;
        // Uses the same formula as FreshmanGoodsAdapter, so each image matches the strip height
        // there. For example, a 1080px screen at density 3 gives (1080 - 120 - 90) / 4 = 217px.
        int itemSize = (App.getScreenWidth() - DensityUtil.dip2px(context, 20) * 2 - DensityUtil.dip2px(context, 10) * 3) / 4;
        Log.e("GoodsImageDev", "itemSize = " + itemSize);
        lp = new LinearLayout.LayoutParams(itemSize, itemSize);
    }

    @Override
    public int getItemCount() {
        return goodsImages.size();
    }

    @Override
    public void onBindViewHolder(FreshmanGoodsImageViewHolder vh, int position) {
        // Binding only swaps the image URL; the size was fixed when the holder was created.
        LoadImageUtil.loadImage(context, goodsImages.get(position).getUrl(),
                R.drawable.freshman_goods_image_placeholder, R.drawable.freshman_goods_image_placeholder, vh.ivGoodsImage);
    }

    @Override
    public FreshmanGoodsImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With no parent passed to inflate, the sizing comes only from lp, applied in the holder
        // constructor.
        View itemView = View.inflate(context, R.layout.item_frashman_goods_image, null);
        return new FreshmanGoodsImageViewHolder(itemView);
    }

    public class FreshmanGoodsImageViewHolder extends RecyclerView.ViewHolder {
        ImageView ivGoodsImage;
        public FreshmanGoodsImageViewHolder(View itemView) {
            super(itemView);
            ivGoodsImage = (ImageView) itemView.findViewById(R.id.iv_goods_image);
            // One shared params object sizes every image in the strip.
            ivGoodsImage.setLayoutParams(lp);
        }
    }
}
