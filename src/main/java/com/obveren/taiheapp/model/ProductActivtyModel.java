package com.obveren.taiheapp.model;

/**
 * Description:产品活动列表（HomePageApi.getActivityList 的结果；目前没有页面读取其内容）
 */
public class ProductActivtyModel {
}
