/*
 * Integer event codes posted through EventBus; AccountModule registers this class as an
 * event-constant source.
 */
package com.obveren.account.codes;

public class EventCodes {

    /**
     * QQ 登录授权状态变化, boolean 参数表示是否已拿到授权
     */
    public static final int EVENT_QQ_LOGIN = 2002;

    /**
     * 第三方账号绑定成功时发出
     */
    public static final int EVENT_ACCOUNT_BOUND = 2003;

    public static final int EVENT_LOGIN_DONE = 2004;
}
