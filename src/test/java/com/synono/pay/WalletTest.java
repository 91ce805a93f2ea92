/*
 * Walks the e-card centre and wallet centre routes through visible text: balances, the detail list
 * with its type filter, unfreezing a frozen order, and bill details for a purchase and a refund.
 * Query parameters are checked on the recorded GET paths.
 */
package com.synono.pay;

import android.app.Activity;

import org.junit.Test;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Wallet and e-cards (trc://my_ecard): balances, details, filter, unfreeze; bills (trc://wallet_center).
 */
public class WalletTest extends PayTestBase {

    @Test
    public void myEcardShowsBalancesDetailsFilterAndUnfreezes() throws Exception {
        Activity page = route("trc://my_ecard");
        waitForText(page, "123.45");
        waitForText(page, "50.00");

        click(page, "查看明细");
        waitForText(page, "购物抵扣");
        waitForText(page, "-8.50");
        // The detail list was opened for the recharge card, as its type parameter shows.
        assertTrue(request("GET", "/api/v3/ecard-dew/card/trade/list").getPath().contains("ecardType=ECARD_RECHARGE"));
        click(page, "筛选");
        click(page, "退款");
        assertTrue(request("GET", "/api/v3/ecard-dew/card/trade/list").getPath().contains("tradeType=REFUND"));

        // Returns from the detail view before the unfreeze link is clicked on the same page.
        page.onBackPressed();
        idle();
        click(page, "e卡余额不够用？可解冻总额20.0");
        click(page, "订单A冻结");
        click(page, "关闭订单并解冻");
        RecordedRequest close = request("POST", "/api/v3/funds/bill/close");
        // The selected pay ids are sent comma-joined with a trailing comma, form-encoded as %2C.
        assertEquals("payIds=B100%2C", close.getBody().readUtf8());
        assertToast("解冻成功");
    }

    @Test
    public void walletCentreListsBillsAndShowsBillDetails() throws Exception {
        Activity page = route("trc://wallet_center");
        click(page, "测试商品");
        waitForText(page, "泰然商城");
        waitForText(page, "消费");
        assertTrue(request("GET", "/api/v3/funds/app/bill/detail/S1").getPath().contains("tradeType=CONSUME"));
    }

    @Test
    public void refundBillShowsItsAmountAndTarget() throws Exception {
        Activity page = route("trc://wallet_center");
        click(page, "退款商品");
        waitForText(page, "59.90");
        waitForText(page, "退款至");
        waitForText(page, "原支付账户");
    }
}
