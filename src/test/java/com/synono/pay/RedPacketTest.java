/*
 * Tests red packets from the e-card centre opened by route. openLuckyRedPacket waits for the red
 * packet switch request, clicks the send button until the centre starts an activity, and returns
 * that page once the balance shows. handOut clears the shared Tools.hasSetPaymentPassword flag and
 * clicks once, then waits for the flag and clicks again to enter the password. Sent packets are
 * checked through recorded request bodies. The rules test checks the input limits and that a
 * refused password sends no packet.
 */
package com.synono.pay;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.synono.pay.module.redpackets.ui.tools.Tools;

import org.junit.Test;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;
import pay.tairan.com.sdk.R;
import standin.AppConfig;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Red packets from the e-card centre (trc://my_ecard): send a lucky packet with the typed amount and count,
 * the records, receive the waiting ones; the amount/count limits of the rules and a wrong pay password.
 */
public class RedPacketTest extends PayTestBase {

    /** Opens the lucky red packet page of the recharge e-card. */
    private Activity openLuckyRedPacket() throws Exception {
        final Activity centre = route("trc://my_ecard");
        // Blocks until the centre has asked for the red packet switch, which precedes the send
        // attempts below.
        request("GET", "/api/v3/ecard-dew/card/redpacket/switch");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // click idles the looper itself, so each poll clicks again until an activity has
                // been started.
                click(centre, "发红包");
                return shadowOf(centre).peekNextStartedActivity() != null;
            }
        });
        Activity page = follow(centre);
        waitForText(page, "总余额123.45元");
        return page;
    }

    /** The first click asks whether a pay password is set, the next one asks for it. */
    private void handOut(final Activity page, int button) throws Exception {
        // A static flag shared with the app code; clearing it here keeps a value left by an
        // earlier click or test from ending the wait early.
        Tools.hasSetPaymentPassword = false;
        page.findViewById(button).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Tools.hasSetPaymentPassword;
            }
        });
        page.findViewById(button).performClick();
        type(page, R.id.pwdEditText, "abc123");
        click(page, "确定");
    }

    @Test
    public void luckyRedPacketIsSentWithTheTypedAmountAndCountAndListed() throws Exception {
        Activity page = openLuckyRedPacket();
        type(page, R.id.amountEditText, "10");
        type(page, R.id.numberEditText, "3");
        handOut(page, R.id.handoutredEnvelopesButton);
        String body = request("POST", "/api/v3/ecard-dew/redpacket/send/redom").getBody().readUtf8();
        // The amount and count lead the body and the card type ends it; the fields between are not
        // checked.
        assertTrue(body, body.startsWith("amount=10&number=3&") && body.endsWith("ecardType=ECARD_RECHARGE"));
        assertToast("红包发放成功");

        click(page, "红包记录");
        waitForText(page, "拼手气红包");
        waitForText(page, "8.80");
        waitForText(page, "已领取");
        waitForText(page, "均分红包");
        waitForText(page, "待领取");
    }

    @Test
    public void personalRedPacketIsPaidFromTheCardChosenOnItsPage() throws Exception {
        final Activity page = openLuckyRedPacket();
        click(page, "专享红包");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View phone = page.findViewById(R.id.phoneClearEditText);
                // The wait ends once the phone field exists and its own pager page shows 50.00 as
                // the total balance; the lookup is scoped to that page rather than the whole
                // activity.
                return phone != null && ((TextView) findPage(phone).findViewById(R.id.totalActivityCardAmountTextView))
                        .getText().toString().equals("总余额50.00元");
            }
        });
        findPage(page.findViewById(R.id.phoneClearEditText)).findViewById(R.id.activityLinearLayout).performClick();
        type(page, R.id.phoneClearEditText, "13900139000");
        // Waits until the typed number has been checked with the server before the amount is
        // typed.
        request("GET", "/account/user/phone/exist/13900139000");
        type(page, R.id.amountClearEditText, "10");
        handOut(page, R.id.handOutRedEnvelopesButton);
        String body = request("POST", "/api/v3/ecard-dew/redpacket/send/transfer").getBody().readUtf8();
        assertTrue(body, body.contains("ecardType=ECARD_ACTIVITY"));
    }

    /** The root of the view pager page that holds this view. */
    private static View findPage(View view) {
        // Climbs parents until it reaches the direct child of the ViewPager. A view with no pager
        // above it ends in a failed cast or a null parent.
        while (!(view.getParent() instanceof ViewPager)) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void waitingRedPacketsAreReceived() throws Exception {
        final Activity centre = route("trc://my_ecard");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return centre.findViewById(R.id.redImageView).isShown();
            }
        });
        centre.findViewById(R.id.redImageView).performClick();
        Activity red = follow(centre);
        waitForText(red, "恭喜获得1个红包");
        waitForText(red, "王五");
        red.findViewById(R.id.receiveImageView).performClick();
        String body = request("POST", "/api/v3/ecard-dew/redpacket/receive/transfer").getBody().readUtf8();
        assertTrue(body, body.contains("R7"));
        assertToast("恭喜您，成功领取5.00元");
    }

    @Test
    public void rulesLimitCountAndAmountAndAWrongPasswordSendsNothing() throws Exception {
        Activity page = openLuckyRedPacket();
        type(page, R.id.amountEditText, "10");
        // 101 exceeds the 100-packet cap; the toast appears on typing and the send button is
        // disabled.
        type(page, R.id.numberEditText, "101");
        assertToast("红包个数不能超过100个");
        assertFalse(page.findViewById(R.id.handoutredEnvelopesButton).isEnabled());

        type(page, R.id.numberEditText, "3");
        // 300 is over the 200.0 cap. 150 passes that cap but exceeds the available 123.45 balance
        // shown on the page.
        type(page, R.id.amountEditText, "300");
        assertToast("发出红包金额不能超过200.0元");
        type(page, R.id.amountEditText, "150");
        assertToast("发出红包金额不能超过可用金额");
        assertFalse(page.findViewById(R.id.handoutredEnvelopesButton).isEnabled());

        type(page, R.id.amountEditText, "10");
        assertTrue(page.findViewById(R.id.handoutredEnvelopesButton).isEnabled());
        // From here the server answers with the bad-password data, so the password check fails.
        AppConfig.start(new File(DATA, "server-badpw"));
        handOut(page, R.id.handoutredEnvelopesButton);
        assertToast("密码错误，还可输入2次");
        request("POST", "/api/v3/funds/account/password/verify");
        RecordedRequest next;
        // Drains whatever else arrives in gaps of up to 300 ms and asserts that none of it is a
        // send request.
        while ((next = server.takeRequest(300, TimeUnit.MILLISECONDS)) != null) {
            assertFalse(next.getPath(), next.getPath().contains("/redpacket/send/"));
        }
    }
}
