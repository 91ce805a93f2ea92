package com.obveren.account.login;

/**
 * 登录页内部使用的 EventBus action
 */
public class LoginEventCodes {

    /**
     * 点击登录页任意位置, 退出已登录账号列表的编辑状态
     */
    public static final int EVENT_EXIT_EDIT_MODE = 3000;

    /**
     * 已登录账号列表中选中了一个账号, 参数: 手机号, 账号列表
     */
    public static final int EVENT_ACCOUNT_SELECTED = 3001;

    /**
     * 注册完成, 关闭登录页
     */
    public static final int EVENT_FINISH_LOGIN = 3003;
}
