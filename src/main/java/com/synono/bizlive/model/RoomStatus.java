package com.synono.bizlive.model;

/**
 * 直播状态：1 直播中，2 已结束，3 被禁播
 */
public class RoomStatus {

    private String status;

    public String getStatus() {
        return status;
    }
}
