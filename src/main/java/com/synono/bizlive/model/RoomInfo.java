/*
 * Holds only an avatar string for one listed room viewer.
 */
package com.synono.bizlive.model;

/**
 * 直播间观众排行中的一位观众
 */
public class RoomInfo {

    private String avatar;

    public String getAvatar() {
        return avatar;
    }
}
