/*
 * Gson maps the paged coupon response onto this holder: pageInfo carries the paging counters and
 * list carries the coupon entries of the current page.
 */
package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

//代金券分页列表model
public class CouponListModel {
    @SerializedName("pageInfo")
    public CouponPageInfo pageInfo;
    @SerializedName("list")
    public List<MyCouponItemModel> list;

    public static class CouponPageInfo {
        @SerializedName("pageIndex")
        public int pageIndex;
        @SerializedName("pageSize")
        public int pageSize;
        @SerializedName("total")
        public int total;
    }
}
