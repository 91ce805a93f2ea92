/*
 * Starts the custody recharge and withdraw flows from a bare FragmentActivity, as the account
 * page's buttons do, and follows each into its FragmentHostActivity page. On that page the tests
 * type amounts against the limits, submit, and read the URL-decoded form bodies. They then follow
 * into the ResultFragment page that opens after the flow's page finishes. A third test runs the
 * LianLian gates and reads the URL each opens.
 */
package com.obveren.finance;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.obveren.base.BaseModule;
import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.router.HandlerRegistry;
import com.obveren.finance.fragment.cunguan.beijing.authen.RechargeFragment;
import com.obveren.finance.fragment.cunguan.beijing.authen.ResultFragment;
import com.obveren.finance.fragment.cunguan.beijing.authen.WithdrawFragment;
import com.obveren.finance.utils.AccountGate;
import com.obveren.finance.utils.CustodyFlowUtils;
import com.obveren.finance.widget.LoadingDialog2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Custody recharge / withdraw submit the typed amount and show the result; LianLian goes to the server's page. */
public class RechargeWithdrawTest extends FinanceTestBase {

    /**
     * A plain host whose started activities the tests follow.
     */
    private FragmentActivity host() {
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * The fragment shown in the host's content area.
     */
    private static Fragment page(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * Decodes the URL-encoded form body; the clone leaves the recorded body unread for any later
     * reader.
     */
    private static String form(okhttp3.mockwebserver.RecordedRequest request) throws Exception {
        return URLDecoder.decode(request.getBody().clone().readUtf8(), "UTF-8");
    }

    @Test
    public void rechargeChecksLimitsThenSubmitsTypedAmountWithSmsCode() throws Exception {
        serverWith();
        final FragmentActivity host = host();
        // Asks the server for limits and then starts a FragmentHostActivity hosting
        // RechargeFragment; that start happens asynchronously, hence the wait below.
        CustodyFlowUtils.openRechargeLimitPage(new LoadingDialog2(host), null, host); // the account page's recharge button
        waitUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        FragmentActivity recharge = follow(host, FragmentHostActivity.class);
        assertTrue(page(recharge) instanceof RechargeFragment);

        // 50 is below the 100.00 minimum, so the button is disabled and the minimum is shown.
        type(recharge, R.id.financialRechargeEdit, "50");
        assertFalse(recharge.findViewById(R.id.financialAuthenBtn).isEnabled());
        assertEquals("本次至少充值100.00元", text(recharge, R.id.financiakBjcgRechargeRealShow));
        // 60000 is above the 50000.00 maximum, so the maximum is shown instead.
        type(recharge, R.id.financialRechargeEdit, "60000");
        assertEquals("本次最多可充值50000.00元", text(recharge, R.id.financiakBjcgRechargeRealShow));
        type(recharge, R.id.financialRechargeEdit, "200");
        click(recharge, R.id.financialAuthenBtn);
        // The whole form is compared, so field order and every field are fixed: platform, typed
        // amount and terminal.
        assertEquals("platformCode=BJ&amount=200&terminal=android", form(request("POST", "/account/recharge")));

        // The SMS dialog appears only after the recharge response, so the test waits for a showing
        // dialog with the code field.
        waitUntil(() -> latestDialog() != null && latestDialog().isShowing()
                && latestDialog().findViewById(R.id.financeRechargeDialogCode) != null);
        Dialog sms = latestDialog();
        ((EditText) sms.findViewById(R.id.financeRechargeDialogCode)).setText("112233");
        sms.findViewById(R.id.financeRechargeDialogSubmit).performClick();
        String confirm = form(request("POST", "/account/recharge/confirm"));
        // The test never sets rechargeToken, so RT1 must come back from the first recharge
        // response and be sent again with the amount and code.
        assertTrue(confirm, confirm.contains("amount=200") && confirm.contains("smsCode=112233") && confirm.contains("rechargeToken=RT1"));
        // The recharge page finishes before the result page is started from it.
        waitUntil(recharge::isFinishing);
        FragmentActivity result = follow(recharge, FragmentHostActivity.class);
        assertTrue(page(result) instanceof ResultFragment);
    }

    @Test
    public void withdrawSubmitsTypedAmountWithTradePassword() throws Exception {
        serverWith();
        final FragmentActivity host = host();
        CustodyFlowUtils.openAccountSummaryPage(new LoadingDialog2(host), null, host); // the account page's withdraw button
        waitUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        final FragmentActivity withdraw = follow(host, FragmentHostActivity.class);
        assertTrue(page(withdraw) instanceof WithdrawFragment);

        type(withdraw, R.id.financialBjcgWithdrawEdit, "5000");
        // 5000 is replaced by the available balance, 1200.00.
        assertEquals("1200.00", text(withdraw, R.id.financialBjcgWithdrawEdit)); // no more than the available balance
        type(withdraw, R.id.financialBjcgWithdrawEdit, "");
        // An empty amount leaves the withdraw button disabled.
        assertFalse(withdraw.findViewById(R.id.financiakBjcgWithdrawBtn).isEnabled());
        type(withdraw, R.id.financialBjcgWithdrawEdit, "100");
        click(withdraw, R.id.financiakBjcgWithdrawBtn);
        Dialog password = latestDialog();
        ((EditText) password.findViewById(R.id.financeTradePwdInput)).setText("123456");
        password.findViewById(R.id.financeTradePwdSubmit).performClick();
        String sent = form(request("POST", "/account/withdraw"));
        // startsWith fixes the order of the first three fields and allows more after them.
        assertTrue(sent, sent.startsWith("payPassword=123456&amount=100&terminal=android"));
        waitUntil(withdraw::isFinishing);
        assertTrue(page(follow(withdraw, FragmentHostActivity.class)) instanceof ResultFragment);
    }

    /**
     * Waits for the host to start an activity, consumes that intent and returns its url extra.
     */
    private String openedUrl(final Activity host) throws Exception {
        waitUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent page = shadowOf(host).getNextStartedActivity();
        return page.getStringExtra("url");
    }

    @Test
    public void lianlianRechargeAndWithdrawOpenTheServerPages() throws Exception {
        serverWith();
        // Registers the base module's scheme handlers so the gates can open pages by scheme.
        HandlerRegistry.register(new BaseModule().schemeHandlers()); // AppInitializer's last module
        // taihe://to_recharge
        final Activity recharge = Robolectric.buildActivity(Activity.class).setup().get();
        // With no follow-up runnable and these flags the gate ends by opening the server's
        // recharge page.
        AccountGate.ensureAuthenticated(null, false, true, false, new LoadingDialog2(recharge), recharge, null);
        assertEquals("https://lianlian.example/recharge", openedUrl(recharge));
        // taihe://to_withdrawals: a pay password is set (getUserInfo), then the page the server names
        final Activity withdraw = Robolectric.buildActivity(Activity.class).setup().get();
        final LoadingDialog2 dialog = new LoadingDialog2(withdraw);
        // Here the follow-up runnable checks real-name status after the gate, so the page opened
        // is the server's real-name page.
        AccountGate.ensureAuthenticated(new com.obveren.core.util.SafeRunnable() {
            @Override
            public void runWithExceptionCaught() {
                AccountGate.ensureRealNameVerified(dialog, withdraw, null);
            }
        }, true, false, false, dialog, withdraw, null);
        assertEquals("https://lianlian.example/realname", openedUrl(withdraw));
    }
}
