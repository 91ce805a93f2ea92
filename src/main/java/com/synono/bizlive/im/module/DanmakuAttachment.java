/*
 * Holds a bullet-comment message's content and video URL, encoded as two string keys under message
 * type 200.
 */
package com.synono.bizlive.im.module;

import android.support.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class DanmakuAttachment extends CustomAttachment {

    private String content;
    private String videoUrl;

    /**
     * Package-private, so the parser in this package can create an empty instance before decoding.
     */
    DanmakuAttachment() {
        super(MessageTypes.DANMAKU_TYPE);
    }

    public DanmakuAttachment(@NonNull String content, String videoUrl) {
        this();
        this.content = content;
        this.videoUrl = videoUrl;
    }

    @Override
    protected void decodeData(JSONObject object) {
        try {
            // content is read first; if it is missing, the exception leaves videoUrl unread as
            // well.
            content = object.getString("content");
            videoUrl = object.getString("videoUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected JSONObject encodeData() {
        JSONObject object = new JSONObject();
        try {
            // A null field is dropped by put, so decoding that JSON throws at the missing key.
            object.put("content", content);
            object.put("videoUrl", videoUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

}
