/*
 * Plain mutable holder for one chat-room message or a user's entry profile: the sender (user id,
 * IM user id, nick name, avatar, robot flag), the content, a type code and extra text. It has no
 * behavior beyond getters and setters.
 */
package com.synono.bizlive.model;

/**
 * 聊天室消息（文本、进入、点赞等），也作为进入聊天室时的用户扩展信息
 */
public class ChatMessage {

    private String userId;
    private String imUserId;
    private String nickName;
    private String avatar;
    /**
     * Write-only here: it can be set, but no getter reads it back.
     */
    private int robotFlag;
    private String content;
    private int msgType;   // 1100 文本，1300 点赞，1500 进入直播间，1600 带附加内容
    /**
     * Has a getter but no setter, so none of this class's own methods ever assign it.
     */
    private String extra;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getImUserId() {
        return imUserId;
    }

    public void setImUserId(String imUserId) {
        this.imUserId = imUserId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setRobotFlag(int robotFlag) {
        this.robotFlag = robotFlag;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getExtra() {
        return extra;
    }
}
