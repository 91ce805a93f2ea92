package com.example.broadcast.model;

import java.util.List;

/**
 * 直播 / 视频列表中的房间
 */
public class LiveRoom {

    public long roomInfoId;
    public boolean needPwd;      // 进入房间需要密码
    public String catalogue = "";     // "1" 直播分组第一项，"2" 视频分组第一项，其余为普通房间
    public String avatar;        // 主播头像
    public String nickName;      // 主播昵称
    public String coverPhoto;
    public String roomTitle;
    public int roomStatus;       // 1 直播中，2 视频
    public int viewNum;          // 视频观看次数
    public int onLineNum;        // 直播在线人数
    public Product productDTO;   // 直播中讲解的商品
    public List<Product> prodList; // 视频中的商品
}
