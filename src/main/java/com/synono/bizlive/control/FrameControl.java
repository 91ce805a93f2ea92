/*
 * A single method that switches an implementer's ready state on or off.
 */
package com.synono.bizlive.control;

/**
 * 帧控制：动画结束后放行下一条待显示的消息
 */
public interface FrameControl {

    void setReady(boolean ready);
}
