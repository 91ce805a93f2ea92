/*
 * Holds the text of a reply's "msg" key. An absent key leaves the empty default.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

public class MessageResult {
    @SerializedName("msg")
    public String message = "";
}
