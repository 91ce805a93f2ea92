package com.obveren.core.base;

/**
 * BridgeActivityCallback 的空实现，按需覆写
 */
public class SimpleBridgeActivityCallback extends BridgeActivityCallback {
}
