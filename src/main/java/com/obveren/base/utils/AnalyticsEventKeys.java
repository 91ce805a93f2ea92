/*
 * String constants used as analytics event names, grouped by the Chinese comments into
 * profile-page actions (我的, "mine"), activation, registration, login, investment and card binding.
 * The string values, not the field names, are what count as the event names.
 */
package com.obveren.base.utils;

public class AnalyticsEventKeys {

    /**
     * 我的
     */
    public static final String myTbEvent = "User_myTB";

    /**
     * The profile-page events share the User_ prefix and continue the 我的 group above.
     */
    public static final String userEquEvent = "User_Equ";

    public static final String myInvestEvent = "User_myInvest";

    public static final String tasksEvent = "User_tasks";

    public static final String myInviteFriendEvent = "User_myInviteFriend";

    public static final String crashFlowingEvent = "User_CrashFlowing";

    public static final String myMessageEvent = "User_myMessage";

    public static final String earnsEvent = "User_earns";

    public static final String myInvestCalculateEvent = "User_myinvestCalcute";

    /**
     * 激活
     */
    public static final String firstInstallEvent = "First_Install";

    /**
     * 注册
     */
    public static final String registerCountEvent = "Register_count";

    /**
     * 登陆
     */
    public static final String loginCountEvent = "Login_count";

    /**
     * 投资
     */
    public static final String tenderCountEvent = "Tender_count";

    /**
     * 绑卡
     */
    public static final String cardBindingEvent = "Card_binding";
}
