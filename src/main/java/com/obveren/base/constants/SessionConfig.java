/*
 * Holds one static mutable flag shared across the process; it resets to false whenever the process
 * restarts.
 */
package com.obveren.base.constants;

public class SessionConfig {
    /**
     * 手势/指纹解锁页面显示期间为 true，此时各种引导弹窗不弹出
     */
    public static boolean paused = false;
}
