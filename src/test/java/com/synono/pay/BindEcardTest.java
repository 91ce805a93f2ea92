/*
 * Checks the e-card binding screens opened by route. The manual form validates the length first,
 * shows a valid number grouped in fours, and binds only after confirmation. The scanned route
 * arrives with the number filled in and queries the card info.
 */
package com.synono.pay;

import android.app.Activity;

import org.junit.Test;

import pay.tairan.com.sdk.R;

import static org.junit.Assert.assertEquals;

/**
 * Bind / add an e-card (trc://add_ecard, trc://bind_ecard?ecardNo= as the code scanner opens it).
 */
public class BindEcardTest extends PayTestBase {

    @Test
    public void addEcardChecksTheNumberThenBindsAfterConfirming() throws Exception {
        Activity page = route("trc://add_ecard");
        type(page, R.id.cardNo, "1234");
        click(page, "绑定");
        // A four-digit number fails the 20-or-22 length check, and the toast reports it.
        assertToast("请输入20或22位卡密/卡号+卡密");

        type(page, R.id.cardNo, "12345678901234567890");
        waitForText(page, "1234 5678 9012 3456 7890");
        click(page, "绑定");
        waitForText(page, "100.00");
        click(page, "确认绑定");
        assertEquals("ecardKey=12345678901234567890", request("POST", "/api/v3/ecard-dew/card/bind").getBody().readUtf8());
        assertToast("绑卡成功");
    }

    @Test
    public void scannedCardNumberArrivesFilledIn() throws Exception {
        Activity page = route("trc://bind_ecard?ecardNo=12345678901234567890");
        waitForText(page, "1234 5678 9012 3456 7890");
        waitForText(page, "100.00");
        assertEquals("/api/v3/ecard-dew/card/info?ecardKey=12345678901234567890",
                request("GET", "/api/v3/ecard-dew/card/info").getPath());
    }
}
