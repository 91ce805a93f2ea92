/*
 * Base class for the app's custom message attachments. It stores the message type and leaves the
 * data part to subclasses through decodeData and encodeData.
 */
package com.synono.bizlive.im.module;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import org.json.JSONObject;

public abstract class CustomAttachment implements MsgAttachment {

    protected int type;

    public CustomAttachment(int type) {
        this.type = type;
    }

    @Override
    public String toJson(boolean b) {
        // The boolean argument is ignored; the output is always the type and data wrapper from
        // buildPayload.
        return CustomAttachParser.buildPayload(type, encodeData());
    }


    public void parseData(JSONObject jsonObject) {
        if (jsonObject != null) {
            decodeData(jsonObject);
        }
    }

    protected abstract void decodeData(JSONObject jsonObject);

    protected abstract JSONObject encodeData();

    public int getType() {
        return type;
    }

}
