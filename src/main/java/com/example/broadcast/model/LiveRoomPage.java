/*
 * One page of live rooms as returned by ApiClient.fetchLiveAndShopList: the rooms plus a total
 * count.
 */
package com.example.broadcast.model;

import java.util.List;

/**
 * 直播列表分页
 */
public class LiveRoomPage {

    public List<LiveRoom> content;
    public int total;
}
