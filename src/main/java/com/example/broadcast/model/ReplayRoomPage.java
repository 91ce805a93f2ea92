/*
 * One page of replay rooms from fetchVideoAndShopList, with the same shape as LiveRoomPage.
 */
package com.example.broadcast.model;

import java.util.List;

/**
 * 视频（回放）列表分页
 */
public class ReplayRoomPage {

    public List<LiveRoom> content;
    public int total;
}
