/*
 * Turns the JSON stored with a custom message back into an attachment object, and builds that JSON
 * for outgoing messages. parse reads the integer type, picks the matching CustomAttachment
 * subclass, then passes the data object to it. buildPayload writes the same type and data keys, so
 * the two mirror each other.
 */
package com.synono.bizlive.im.module;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomAttachParser implements MsgAttachmentParser {

    private static final String KEY_TYPE = "type";
    private static final String KEY_DATA = "data";

    @Override
    public MsgAttachment parse(String json) {
        CustomAttachment attachment = null;
        try {
            JSONObject obj = new JSONObject(json);
            int type = obj.getInt(KEY_TYPE);
            // An unknown type leaves attachment null, so parse returns null and the data key is
            // not read.
            switch (type) {
                case MessageTypes.CUSTOM_TYPE:
                    // Type 500 gets an anonymous attachment that ignores incoming data and encodes
                    // none.
                    attachment = new CustomAttachment(type) {
                        @Override
                        protected void decodeData(JSONObject jsonObject) {

                        }

                        @Override
                        protected JSONObject encodeData() {
                            return null;
                        }
                    };
                    break;
                case MessageTypes.DANMAKU_TYPE:
                    attachment = new DanmakuAttachment();
                    break;
                case MessageTypes.CONTROL_TYPE:
                    attachment = new ControlAttachment();
                    break;

            }
            if (attachment != null) {
                // getJSONObject throws when data is absent; the catch then returns the attachment
                // made above, with its fields still at their defaults.
                attachment.parseData(obj.getJSONObject(KEY_DATA));
            }
        } catch (JSONException e) {
            // Malformed JSON or a missing type key ends here and yields null.
            e.printStackTrace();
        }
        return attachment;
    }


    /**
     * 将消息类型和数据封装成 JSON 字符串
     */
    public static String buildPayload(int type, JSONObject data) {
        JSONObject object = new JSONObject();
        try {
            object.put(KEY_TYPE, type);
            // A null data object, such as the type-500 attachment produces, leaves the data key
            // out; parse later throws on getJSONObject but still returns that attachment.
            if (data != null) {
                object.put(KEY_DATA, data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
