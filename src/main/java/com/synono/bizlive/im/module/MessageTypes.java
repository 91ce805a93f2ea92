/*
 * Integer codes for custom message types. The parser switches on 200, 400 and 500, and the 400s
 * include control-message kinds that ControlAttachment repeats as its own constants.
 */
package com.synono.bizlive.im.module;

public interface MessageTypes {

    int CODE_100 = 100;

    /**
     * 弹幕自定义消息
     */
    int DANMAKU_TYPE = 200;

    /**
     * 控制指令自定义消息
     */
    int CONTROL_TYPE = 400;

    /**
     * 通用自定义消息
     */
    int CUSTOM_TYPE = 500;

    int CODE_301 = 301;

    int CODE_302 = 302;

    int CODE_307 = 307;

    int CODE_308 = 308;

    int CODE_311 = 311;

    int CODE_313 = 313;

    /**
     * 控制消息：声明
     */
    int DECLARE = 410;

    /**
     * 控制消息：等级提升
     */
    int LEVELUP = 420;

    /**
     * 控制消息：关注主播
     */
    int ATTENTION_HOST = 430;
    /**
     * 控制消息：分享房间
     */
    int SHARE_ROOM = 440;

    /**
     * 控制消息：主播离线
     */
    int OFF_LINE = 450;

    int CODE_451 = 451;

    int CODE_452 = 452;

    /**
     * 控制消息：直播间内部刷新接口
     */
    int REFRESH_API = 460;

    int CODE_461 = 461;

    int CODE_462 = 462;

    int CODE_463 = 463;

    int CODE_470 = 470;

    int CODE_471 = 471;

    int CODE_472 = 472;

    int CODE_473 = 473;

    int CODE_474 = 474;

    int CODE_475 = 475;

}
