/*
 * Builds list rows for goods entries. Each row shows the name, count, price and property, the
 * first image as an icon, a computed total, and a status label. Status visibility and the status
 * value are shared by all rows and changed through setters. Both are read on every getView, so a
 * change takes effect when rows are next bound. The ViewHolder is stored under the key
 * R.string.convertview_viewholder_tag rather than in the plain tag.
 */
package com.talnetec.scimu.ui.home.app.freshman.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixvaren.android.utils.image.load.LoadImageUtil;

import com.talnetec.scimu.R;
import com.talnetec.scimu.ui.home.app.freshman.model.NodeInfo;

import java.text.DecimalFormat;
import java.util.List;

public class FreshmanGoodsAdapter1 extends BaseAdapter {
    private List<NodeInfo.FreshmanGoods> goodsList;
    private Context context;
    private DecimalFormat df;
    /**
     * Defaults to true, so the status label shows unless a caller turns it off.
     */
    private boolean statusVisiable = true;

    public FreshmanGoodsAdapter1(Context context, List<NodeInfo.FreshmanGoods> goodsList) {
        this.goodsList = goodsList;
        this.context = context;
        // Groups thousands and always prints two decimals; for example, 1234.5 formats as
        // "1,234.50".
        df = new DecimalFormat("###,###.00");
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_freshman_goods1, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(R.string.convertview_viewholder_tag, vh);
        } else {
            // Reads back the holder using the same key it was stored under at inflation.
            vh = (ViewHolder) convertView.getTag(R.string.convertview_viewholder_tag);
        }

        NodeInfo.FreshmanGoods goods = goodsList.get(position);
        vh.tvGoodsName.setText(goods.getName());
        // Count and price are shown as their raw strings; the parsed values are only used for the
        // total below.
        vh.tvGoodsNum.setText(goods.getNum());
        vh.tvGoodsPrice.setText(goods.getPrice());
        vh.tvGoodsProperty.setText(goods.getProperty());
        // The total is count times price. For example, count "3" and price "12.5" give 37.5, shown
        // as "37.50". Any parse failure clears the total text instead of leaving a recycled row's
        // old value. Failures include a null or non-numeric string, or a count such as "2.0" that
        // isn't an integer.
        try {
            int num = Integer.parseInt(goods.getNum());
            double price = Double.parseDouble(goods.getPrice());
            double money = price * num;
            vh.tvGoodsNumAndMoney.setText(context.getString(R.string.freshman_goods_num_and_money_format, num, df.format(money)));
        } catch (Exception e) {
            vh.tvGoodsNumAndMoney.setText("");
        }

        // Only the first image becomes the icon. With no images, an empty URL is passed, with
        // default_attach_image for both fallback arguments.
        String iconUrl = "";
        if (goods.getImageList() != null && goods.getImageList().size() > 0) {
            iconUrl = goods.getImageList().get(0).getUrl();
        }
        LoadImageUtil.loadImage(context, iconUrl, R.drawable.default_attach_image,
                R.drawable.default_attach_image, vh.ivIcon);

        if (statusVisiable) {
            vh.tvNodeStatus.setVisibility(View.VISIBLE);
            // Values 0, 1 and 2 select the unfinished, finished and single-confirm text and color.
            // Any other value leaves both unchanged, so a recycled row keeps whatever status it
            // last showed.
            switch (nodeStatus) {
                case 0:
                    vh.tvNodeStatus.setText(R.string.freshman_goods_status_unfinished);
                    vh.tvNodeStatus.setTextColor(ContextCompat.getColor(context, R.color.freshman_node_status_unfinished));
                    break;
                case 1:
                    vh.tvNodeStatus.setText(R.string.freshman_goods_status_finished);
                    vh.tvNodeStatus.setTextColor(ContextCompat.getColor(context, R.color.freshman_node_status_finished));
                    break;
                case 2:
                    vh.tvNodeStatus.setText(R.string.freshman_goods_status_single_confirm);
                    vh.tvNodeStatus.setTextColor(ContextCompat.getColor(context, R.color.freshman_node_status_single_confirm));
                    break;
                default:
                    break;
            }
        } else {
            // INVISIBLE rather than GONE keeps the label's space, so the row layout stays the same
            // either way.
            vh.tvNodeStatus.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    public void setStatusVisiable(boolean statusVisiable) {
        this.statusVisiable = statusVisiable;
    }

    private class ViewHolder {
        TextView tvGoodsName;
        TextView tvNodeStatus;
        TextView tvGoodsProperty;
        TextView tvGoodsPrice;
        TextView tvGoodsNum;
        TextView tvGoodsNumAndMoney;
        ImageView ivIcon;


        public ViewHolder(View convertView) {
            this.tvGoodsName = (TextView) convertView.findViewById(R.id.tv_goods_name);
            this.tvNodeStatus = (TextView) convertView.findViewById(R.id.tv_status);
            this.tvGoodsProperty = (TextView) convertView.findViewById(R.id.tv_freshman_goods_property);
            this.tvGoodsPrice = (TextView) convertView.findViewById(R.id.tv_freshman_goods_price);
            this.tvGoodsNum = (TextView) convertView.findViewById(R.id.tv_freshman_goods_num);
            this.tvGoodsNumAndMoney = (TextView) convertView.findViewById(R.id.tv_num_and_money);
            this.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
        }
    }

    /**
     * Defaults to 0, so rows show the unfinished status until a caller sets another value.
     */
    private int nodeStatus;

    public void setNodeStatus(int nodeStatus) {
        this.nodeStatus = nodeStatus;
    }

}
