package com.example.broadcast.model;

/**
 * 直播列表顶部 banner
 */
public class BannerItem {

    public String imgUrl;   // 图片地址
    public String linkUrl;  // 点击跳转地址
}
