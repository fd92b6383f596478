/*
 * Builds list rows for a BaseAdapter-backed list, one row per goods entry, showing its name,
 * price, property and count. When the entry has images, the row also shows a horizontal
 * RecyclerView of them, fed by FreshmanGoodsImageAdapter. The constructor computes one strip
 * height and stores it in lp. Every ViewHolder applies lp when its row is first inflated, so lp
 * must be set before getView runs. Row views are recycled by keeping the ViewHolder in the view's
 * tag.
 */
package com.talnetec.scimu.ui.home.app.freshman.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixvaren.android.utils.DensityUtil;

import com.talnetec.scimu.App;
import com.talnetec.scimu.R;
import com.talnetec.scimu.ui.home.app.freshman.model.NodeInfo;

import java.util.List;

/**
 * 新生申领物品Adapter
 */
public class FreshmanGoodsAdapter extends BaseAdapter {

    private Context context;
    private List<NodeInfo.FreshmanGoods> goodsList;
    private int itemSize;

    public FreshmanGoodsAdapter(Context context, List<NodeInfo.FreshmanGoods> goodsList) {
        this.context = context;
        this.goodsList = goodsList;
        // The available width is the screen minus two 20dp side gaps and three 10dp gaps, split
        // four ways with integer division. For example, a 1080px screen at density 3 gives (1080 -
        // 120 - 90) / 4 = 217px.
        itemSize = (App.getScreenWidth() - DensityUtil.dip2px(context, 20) * 2 - DensityUtil.dip2px(context, 10) * 3) / 4;
        // The image strip fills the row's width and is one item tall.
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemSize);
        // The negative 5dp side margins let the strip reach 5dp past each side of its container.
        lp.setMargins(DensityUtil.dip2px(context, -5), 0, DensityUtil.dip2px(context, -5), 0);
    }

    @Override
    public int getCount() {
        return goodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return goodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Set in the constructor and shared by every row; the ViewHolder constructor reads it.
     */
    LinearLayout.LayoutParams lp;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh inflation creates a holder; recycled views reuse the one stored in their
        // tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_freshman_goods, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        NodeInfo.FreshmanGoods goods = goodsList.get(position);
        // A null or empty image list hides the strip entirely instead of leaving an empty
        // RecyclerView.
        if (goods.getImageList() == null || goods.getImageList().size() == 0) {
            holder.rvPayingImage.setVisibility(View.GONE);
        } else {
            holder.rvPayingImage.setVisibility(View.VISIBLE);
            // A new layout manager and adapter are set on every bind, so a recycled row always
            // shows the current entry's images and never the previous one's.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.rvPayingImage.setLayoutManager(linearLayoutManager);
            FreshmanGoodsImageAdapter freshmanCollectGoodsImageAdapter = new FreshmanGoodsImageAdapter(context, goods.getImageList());
            holder.rvPayingImage.setAdapter(freshmanCollectGoodsImageAdapter);
        }

        holder.tvPayItemName.setText(goods.getName());
        // Price, property and count are passed as arguments to format strings rather than shown
        // raw.
        holder.tvPrice.setText(context.getString(R.string.freshman_goods_price_format, goods.getPrice()));
        holder.tvProperty.setText(context.getString(R.string.freshman_goods_property_format, goods.getProperty()));
        holder.tvNum.setText(context.getString(R.string.freshman_goods_num_format, goods.getNum()));

        return convertView;
    }

    class ViewHolder {
        TextView tvPayItemName;
        RecyclerView rvPayingImage;
        TextView tvProperty;
        TextView tvPrice;
        TextView tvNum;
        public ViewHolder(View rootView) {
            tvPayItemName = (TextView) rootView.findViewById(R.id.tv_pay_item_name);
            rvPayingImage = (RecyclerView) rootView.findViewById(R.id.rv_paying_image);
            // Applied once per inflated view, so every strip gets the height computed in the
            // constructor.
            rvPayingImage.setLayoutParams(lp);
            tvProperty = (TextView)rootView.findViewById(R.id.tv_property);
            tvPrice = (TextView)rootView.findViewById(R.id.tv_price);
            tvNum = (TextView)rootView.findViewById(R.id.tv_num);
        }
    }
}
