/*
 * Read-only page of cart goods returned by the live-room product endpoints: the goods list, a
 * total, and sortOrder. Each ContentBean is one goods item; only its spec and status have setters,
 * so those two are the only fields callers can change after parsing.
 */
package com.synono.bizlive.model;

import java.io.Serializable;
import java.util.List;

/**
 * 直播间购物车商品分页
 */
public class ShopCartGoodsInfoModel {

    /**
     * Has no default value, so it is null until filled; callers must check it before iterating.
     */
    private List<ContentBean> content;
    /**
     * The portrait playback page writes this value into its cart count text.
     */
    private int total;
    private int sortOrder;   // 已上架商品数（购物车角标）

    public List<ContentBean> getContent() {
        return content;
    }

    public int getTotal() {
        return total;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    /**
     * Serializable so that a single item can travel as an Intent extra, as the playback page reads
     * it with getSerializableExtra.
     */
    public static class ContentBean implements Serializable {

        private String goodsName;
        private String goodsSpec;     // 规格名称
        private String goodsPhoto;
        private double discountPrice;
        private double originalPrice;
        private String goodsTax;      // 进口税标签
        private int stock;
        private String explainInfo;   // 讲解信息，有则可看讲解回放
        private List<String> grouponTags;
        private String startTime;
        private String remark;        // 商品详情地址
        /**
         * Has a setter, so callers may overwrite the parsed state code.
         */
        private int status;           // 471 上架，472 讲解，474 正在购买，475 购买完成

        public String getGoodsName() {
            return goodsName;
        }

        public String getGoodsSpec() {
            return goodsSpec;
        }

        public void setGoodsSpec(String goodsSpec) {
            this.goodsSpec = goodsSpec;
        }

        public String getGoodsPhoto() {
            return goodsPhoto;
        }

        public double getDiscountPrice() {
            return discountPrice;
        }

        public double getOriginalPrice() {
            return originalPrice;
        }

        public String getGoodsTax() {
            return goodsTax;
        }

        public int getStock() {
            return stock;
        }

        public String getExplainInfo() {
            return explainInfo;
        }

        public List<String> getGrouponTags() {
            return grouponTags;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getRemark() {
            return remark;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
