package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

public class CartItem {
    @SerializedName("cart_id")
    public int H; // cart_id 购物车id
    @SerializedName("title")
    public String aj; // title 商品标题
    public String subtitle;
    @SerializedName("spec_info")
    public String ae; // spec_info 规格
    public String note;
    @SerializedName("quantity")
    public int aa; // quantity 数量
    @SerializedName("status")
    public String af; // status 商品状态
    @SerializedName("is_gray")
    public int aq; // is_gray 换购商品无货
    @SerializedName("is_del")
    public int isDel;
    @SerializedName("obj_type")
    public String objType;
    @SerializedName("obj_ident")
    public String objIdent;
    @SerializedName("user_id")
    public int userId;
    @SerializedName("user_ident")
    public String userIdent;
    @SerializedName("modified_time")
    public int modifiedTime;
    @SerializedName("created_time")
    public int createdTime;
    @SerializedName("sku_id")
    public int skuId;
    @SerializedName("shop_id")
    public int F; // shop_id 店铺id
    @SerializedName("repo_id")
    public int repoId;
    @SerializedName("repo_name")
    public String repoName;
    @SerializedName("barcode")
    public String barcode;
    @SerializedName("art_no")
    public String artNo;
    @SerializedName("price")
    public double Z; // price 价格
    @SerializedName("market_price")
    public double marketPrice;
    @SerializedName("weight")
    public double weight;
    @SerializedName("item_id")
    public int E; // item_id 商品id
    @SerializedName("type")
    public String ak; // type 商品类型(Direct直邮/Bonded保税)
    @SerializedName("store")
    public StoreInfo ag; // store 库存
    @SerializedName("image_default_id")
    public String P; // image_default_id 商品图片
    @SerializedName("parent_id")
    public int parentId;
    @SerializedName("selected_promotion")
    public String selectedPromotion;
    @SerializedName("params")
    public Object params;
    @SerializedName("package_id")
    public Object packageId;
    @SerializedName("promotion")
    public PromotionInfo an; // promotion 活动
    @SerializedName("is_checked")
    public int Q; // is_checked 是否选中
    @SerializedName("valid")
    public int al; // valid 是否有效
    @SerializedName("promotion_id")
    public int promotionId;
    @SerializedName("in_promotion_time")
    public boolean inPromotionTime;
    @SerializedName("good_type")
    public String goodType;
    @SerializedName("show_business")
    public boolean G; // show_business 企业购
    @SerializedName("marks")
    public Marks ap; // marks 企业购价格规则
    public List<String> tags;
    @SerializedName("gifts")
    public List<GiftItem> ar; // gifts 赠品
    @SerializedName("no_store")
    public boolean noStore;
    @SerializedName("tax")
    public String ah; // tax 税费
    @SerializedName("tax_rate")
    public String ai; // tax_rate 税率

    public String imageUrl;
    public boolean b; // 店铺全选
    public boolean disabled;
    public boolean c = false; // 编辑中
    public int count;
    public boolean j; // 失效商品
    public int stockLimit;
    public int maxQuantity;
    public int minQuantity;
    public boolean checkedOut;
    public String description;
    public String hint;
    public boolean collapsed;
    public int position;
    public String key;
    public int groupIndex;
    public int rowIndex;
    public int sortIndex;
    public boolean visible;
    public List<CartResult.ShopCart.ActivityInfo> activities;
    public String displayName;
    public String label;
    public CartTotal z; // 活动合计
    public CartTotal s; // 店铺合计
    public int level;
    public int rank;

    // 列表位置：d/e 店铺第一/最后一个商品(1)，f 活动分组id，g/h 活动第一/最后一个商品(1)
    public int d;
    public int e;
    public int f;
    public int g;
    public int h;
    public boolean i; // 展开税率说明
    public boolean k; // 换购商品（注定选中）
    public int l; // 该组已有换购商品(1)
    // 所在店铺的信息（见 CartResult.ShopCart）
    public int m; // over_buy_limit
    public String n; // shop_alias_name
    public String o; // shop_open_state
    public String p; // shop_name
    public String q; // shop_type
    public int r; // sort_time
    // 所在活动的信息（见 CartResult.ShopCart.ActivityInfo）
    public boolean v; // is_satisfied
    public String w; // name
    public int x; // no_cap_show
    public String y; // tag
    public String A; // type
    public List<String> B; // rule
    public String C; // activityUrl
    public int D; // promotion_id

    public static class Marks {
        @SerializedName("business")
        public PriceInfo a; // business
    }

    public static class PriceInfo {
        @SerializedName("sell_price")
        public String sellPrice;
        @SerializedName("rules")
        public HashMap<String, String> b; // rules 满N件每件价格
    }

    public static class StoreInfo {
        @SerializedName("total")
        public int c; // total
        @SerializedName("real")
        public int b; // real 可售
        @SerializedName("freeze")
        public int a; // freeze 冻结
    }

    public static class PromotionInfo {
        @SerializedName("promotion_type")
        public String a; // promotion_type
        @SerializedName("promotion_tag")
        public String promotionTag;
        @SerializedName("user_buy_limit")
        public int e; // user_buy_limit 限购数
        @SerializedName("user_buy_count")
        public int f; // user_buy_count 已购数
        @SerializedName("real_store")
        public int d; // real_store 活动库存
        @SerializedName("promotion_price")
        public double c; // promotion_price 活动价
        @SerializedName("in_promotion_time")
        public boolean inPromotionTime;
    }

    public static class GiftItem {
        @SerializedName("item_id")
        public String a; // item_id
        @SerializedName("title")
        public String c; // title
        @SerializedName("gift_num")
        public int b; // gift_num
        @SerializedName("is_gray")
        public int d; // is_gray 无货
    }
}
