/*
 * Single-method callback interface; implementers supply getRoomList, which takes no arguments and
 * returns nothing.
 */
package com.obveren.base.utils;

public interface ActionCallback {
    void getRoomList();
}
