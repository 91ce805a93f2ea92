/*
 * Startup step that resets IdCardStatusStore to an empty status and then calls
 * ShoppingApiFactory.service().
 */
package com.obveren.shopping.common;

import com.obveren.shopping.model.api.ShoppingApiFactory;

/**
 * 商城模块启动：按配置创建商城接口，清除上次选择身份证时记下的认证状态
 */
public class ShoppingBootstrap {

    public static void init() {
        IdCardStatusStore.setStatus("");
        ShoppingApiFactory.service();
    }
}
