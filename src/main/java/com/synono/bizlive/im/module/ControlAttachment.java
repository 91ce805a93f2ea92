/*
 * Carries a control instruction inside a custom IM message: a control type, an event type, a text
 * and an extra string, written as the data object under message type 400. The parser creates it
 * through the no-argument constructor and fills it with decodeData. Senders use the four-argument
 * constructor, and toJson in CustomAttachment wraps the output of encodeData.
 */
package com.synono.bizlive.im.module;

import android.support.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 控制消息
 */
public class ControlAttachment extends CustomAttachment {

    /**
     * Same values as DECLARE through REFRESH_API in MessageTypes.
     */
    public static final int declare = 410;
    public static final int levelup = 420;
    public static final int attentionHost = 430;
    public static final int shareRommo = 440;
    public static final int offLine = 450;
    public static final int refreshApi = 460;

    private int controlType;
    private int eventType;
    private String text;//消息内容
    private String ext;

    public ControlAttachment() {
        super(MessageTypes.CONTROL_TYPE);
    }

    public ControlAttachment(@NonNull int controlType, int eventType, String text, String ext) {
        this();
        this.controlType = controlType;
        this.eventType = eventType;
        this.text = text;
        this.ext = ext;
    }

    public int getControlType() {
        return controlType;
    }

    public void setControlType(int controlType) {
        this.controlType = controlType;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    @Override
    protected void decodeData(JSONObject object) {
        // Keys are read in order, so a missing or non-numeric key stops decoding there; for
        // example, without eventType, controlType is already set while eventType stays 0 and ext
        // and text stay null.
        try {
            controlType = object.getInt("controlType");
            eventType = object.getInt("eventType");
            ext = object.getString("ext");
            text = object.getString("text");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected JSONObject encodeData() {
        JSONObject object = new JSONObject();
        try {
            // In org.json, putting a null value removes the key, so a null text or ext is left
            // out; on decode, getString then throws and the fields after it stay unset.
            object.put("controlType", controlType);
            object.put("eventType", eventType);
            object.put("text", text);
            object.put("ext", ext);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

}
