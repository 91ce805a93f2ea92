/*
 * Tests the cashier desk opened through UrlRouter with payId P1. payWithEcard walks the desk to
 * the password prompt with the recharge e-card covering the whole 30.00. Each test then checks
 * what the server's answer leads to. The result is observed through an EventBus listener,
 * registered before each test and unregistered after it, which records the payload of event 3. A
 * paid answer yields status 100 and finishes the desk. An unpaid one leads to the other payment
 * methods, and backing out yields 101. A wrong password shows a toast and leaves the result empty.
 */
package com.synono.pay;

import android.app.Activity;

import com.obveren.base.router.UrlRouter;
import com.obveren.core.eventbus.Action;
import com.obveren.core.eventbus.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.util.concurrent.Callable;

import pay.tairan.com.sdk.R;
import standin.AppConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Cashier desk (trc://pay_by_cashier_desk): e-cards by password, the rest by Alipay/WeChat; the result reaches
 * the caller as event 3 (PayUriHandler).
 */
public class CashierDeskTest extends PayTestBase {
    /**
     * Slots written by the listener hold payId, status and useEcard in that order. payId stays
     * null until an event arrives, which the tests poll on.
     */
    private final Object[] result = new Object[3];
    private final Object listener = new Object() {
        @Action(3)
        public void onPayResult(String payId, int status, String message, boolean useEcard) {
            result[0] = payId;
            result[1] = status;
            result[2] = useEcard;
        }
    };

    @Before
    public void listen() {
        EventBus.getInstance().register(listener);
    }

    @After
    public void stopListening() {
        EventBus.getInstance().unregister(listener);
    }

    /** Opens the desk, picks the recharge e-card for the whole order and confirms with the password. */
    private Activity payWithEcard(String password, String answers) throws Exception {
        UrlRouter.open(host, "trc://pay_by_cashier_desk?payId=P1");
        // The desk intent is polled for instead of read at once, since follow asserts that an
        // activity was started.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(host).peekNextStartedActivity() != null;
            }
        });
        Activity desk = follow(host);
        waitForText(desk, "测试订单");
        waitForText(desk, "¥30.00");
        click(desk, "未使用");
        waitForText(desk, "123.45");
        click(desk, "充值e卡");
        click(desk, "确定");
        waitForText(desk, "-¥30.00");
        click(desk, "立即支付");
        waitForText(desk, "请输入支付密码");
        // Switches the server data just before the password is typed, so the chosen answers apply
        // to the payment request that follows.
        AppConfig.start(new File(DATA, answers));
        type(desk, R.id.et_pwd, password);
        click(desk, "确定");
        return desk;
    }

    @Test
    public void paidByEcardsTheResultReachesTheCaller() throws Exception {
        Activity desk = payWithEcard("abc123", "server-paid");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result[0] != null;
            }
        });
        String body = request("POST", "/api/v3/funds/pay/ecard").getBody().readUtf8();
        assertTrue(body, body.contains("payId=P1") && body.contains("amount=30.00") && body.contains("payPassword=abc123"));
        assertEquals("P1", result[0]);
        assertEquals(100, result[1]);
        assertEquals(true, result[2]);
        assertTrue(desk.isFinishing());
    }

    @Test
    public void unpaidGoesToOtherMethodsWhereAlipayAndWechatAreNotInstalled() throws Exception {
        Activity desk = payWithEcard("abc123", "server");
        waitForText(desk, "选择支付方式");
        click(desk, "支付宝支付");
        click(desk, "确认支付");
        assertTrue(request("POST", "/api/v3/funds/pay/trade/gateway").getBody().readUtf8().contains("channel=ALIPAY"));
        assertToast("您还没有安装支付宝");
        click(desk, "微信支付");
        click(desk, "确认支付");
        assertToast("您还没有安装微信");

        desk.onBackPressed();
        idle();
        assertEquals(101, result[1]);
    }

    @Test
    public void wrongPayPasswordIsRefused() throws Exception {
        Activity desk = payWithEcard("wrong1", "server-badpw");
        assertToast("支付密码错误");
        assertEquals(null, result[0]);
    }
}
