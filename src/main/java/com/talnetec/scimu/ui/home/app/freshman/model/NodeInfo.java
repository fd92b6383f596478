package com.talnetec.scimu.ui.home.app.freshman.model;

import java.util.List;

/**
 * 新生流程中的一个节点（如领取物品）。
 * status：0 未完成，1 已完成，2 一方已确认；type 为 0 时节点无物品交接
 */
public class NodeInfo {

    private String qrCode;
    private int qrCodeRefreshFrequency;     // 二维码刷新间隔（秒）
    private int status;
    private String nodeStatusDescription;
    private int type;
    private List<FreshmanGoods> goodsList;

    public String getQrCode() {
        return qrCode;
    }

    public int getQrCodeRefreshFrequency() {
        return qrCodeRefreshFrequency;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getNodeStatusDescription() {
        return nodeStatusDescription;
    }

    public void setNodeStatusDescription(String nodeStatusDescription) {
        this.nodeStatusDescription = nodeStatusDescription;
    }

    public int getType() {
        return type;
    }

    public List<FreshmanGoods> getGoodsList() {
        return goodsList;
    }

    /**
     * 物品：数量、单价为数字字符串
     */
    public static class FreshmanGoods {
        private String name;
        private String num;
        private String price;
        private String property;
        private List<GoodsImage> imageList;

        public String getName() {
            return name;
        }

        public String getNum() {
            return num;
        }

        public String getPrice() {
            return price;
        }

        public String getProperty() {
            return property;
        }

        public List<GoodsImage> getImageList() {
            return imageList;
        }

        public static class GoodsImage {
            private String url;

            public String getUrl() {
                return url;
            }
        }
    }
}
