/*
 * Describes one step of the freshman process: its QR code and refresh interval, its status, and
 * the goods and scanned student attached to it. Nested FreshmanGoods and NewStudent carry the
 * goods handed over and the student's profile as key-value pairs. status and nodeStatusDescription
 * are the only fields with setters, so these two can change after loading while everything else
 * stays as received.
 */
package com.talnetec.scimu.ui.home.app.freshman.model;

import java.util.List;

/**
 * 新生流程中的一个节点（如领取物品）。
 * status：0 未完成，1 已完成，2 一方已确认；type 为 0 时节点无物品交接
 */
public class NodeInfo {

    private String name;                    // 节点名称
    private String qrCode;
    /**
     * This interval is in seconds, so it needs scaling before use with millisecond timers.
     */
    private int qrCodeRefreshFrequency;     // 二维码刷新间隔（秒）
    private int status;
    private String nodeStatusDescription;
    private int type;
    private List<FreshmanGoods> goodsList;
    private NewStudent newStudent;          // 扫码得到的学生

    public String getName() {
        return name;
    }

    public String getQrCode() {
        return qrCode;
    }

    public int getQrCodeRefreshFrequency() {
        return qrCodeRefreshFrequency;
    }

    public int getStatus() {
        return status;
    }

    /**
     * This setter lets status change in place, for example to 1 once both sides confirm, without
     * reloading the node.
     */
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

    /**
     * These goods matter only when type is non-zero, per the class comment.
     */
    public List<FreshmanGoods> getGoodsList() {
        return goodsList;
    }

    public NewStudent getNewStudent() {
        return newStudent;
    }

    /**
     * 新生：头像地址、姓名及其各项资料（键值对）
     */
    public static class NewStudent {
        private String avatar;
        private String name;
        /**
         * The profile is an ordered list of key-value pairs, not a map, so duplicate keys and
         * their order are kept.
         */
        private List<PropertyBean> property;

        public String getAvatar() {
            return avatar;
        }

        public String getName() {
            return name;
        }

        public List<PropertyBean> getProperty() {
            return property;
        }

        public static class PropertyBean {
            private String key;
            private String value;

            public String getKey() {
                return key;
            }

            public String getValue() {
                return value;
            }
        }
    }

    /**
     * 物品：数量、单价为数字字符串
     */
    public static class FreshmanGoods {
        private String name;
        /**
         * Quantity and price are strings and must be parsed before any arithmetic.
         */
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

        /**
         * Each goods entry can carry several images, each given only by URL.
         */
        public static class GoodsImage {
            private String url;

            public String getUrl() {
                return url;
            }
        }
    }
}
