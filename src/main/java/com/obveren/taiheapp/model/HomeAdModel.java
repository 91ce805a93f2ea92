package com.obveren.taiheapp.model;

/**
 * Description:首页广告列表（HomePageApi.getHomeAdList 的结果；目前没有页面读取其内容）
 */
public class HomeAdModel {
}
