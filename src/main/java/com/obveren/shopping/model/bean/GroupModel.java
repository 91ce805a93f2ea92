package com.obveren.shopping.model.bean;

/**
 * 拼团分组
 */
public class GroupModel {
}
