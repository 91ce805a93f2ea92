/*
 * Pairs an int "type" with a nested "data" object that carries one "object_id". A missing "data"
 * stays null.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

public class TypedObjectRef {
    @SerializedName("data")
    public ObjectRef data;
    @SerializedName("type")
    public int type;

    public static class ObjectRef {
        @SerializedName("object_id")
        public int objectId;
    }
}
