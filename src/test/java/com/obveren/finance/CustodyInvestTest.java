/*
 * Robolectric tests drive the custody invest flow from the product detail screen, through the pay
 * order screen, to the result fragment, and check both the views and the requests that the mock
 * web server records. Each test first sets up the server with serverWith. It then calls openDetail
 * and then tender, in that order, to reach the pay screen. enterPassword expects the
 * trade-password dialog to be the latest dialog. Request bodies are read through clone(), so the
 * recorded Okio buffer is not consumed and can be read again.
 */
package com.obveren.finance;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brateria.android.common.widget.dialog.AlertHelper;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.finance.fragment.cunguan.beijing.FinancialBjcgInvestDetailAvtivity;
import com.obveren.finance.fragment.cunguan.beijing.FinancialBjcgPayActivity;
import com.obveren.finance.fragment.cunguan.beijing.authen.ResultFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Custody product detail -> invest -> pay order (coupon, T-coin, trade password) -> the result the server implies. */
public class CustodyInvestTest extends FinanceTestBase {

    /**
     * Starts a bare host Activity and opens the detail screen from it the way the custody list
     * does, then follows the started intent to the detail activity.
     */
    private Activity openDetail() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FinancialBjcgInvestDetailAvtivity.start("P1", "icun", host); // as the custody list opens it
        final Activity detail = follow(host, FinancialBjcgInvestDetailAvtivity.class);
        // The title shows the product name only after the detail data is bound, so callers can
        // type and tap on a loaded screen.
        waitUntil(() -> "i存-30天".equals(text(detail, R.id.detail_title_txt)));
        return detail;
    }

    /**
     * Types the amount into the bottom input and taps tender, then follows the pay activity that
     * the detail screen starts.
     */
    private FinancialBjcgPayActivity tender(Activity detail, String amount) throws Exception {
        type(detail, R.id.detail_bottom_edit, amount);
        click(detail, R.id.detail_bottom_btn_tender);
        // peekNextStartedActivity leaves the intent queued, so follow can still take it once the
        // tender response has led to a start.
        waitUntil(() -> org.robolectric.Shadows.shadowOf(detail).peekNextStartedActivity() != null);
        return follow(detail, FinancialBjcgPayActivity.class);
    }

    /**
     * Fills in and submits the trade-password dialog, which must be the most recently shown
     * dialog, then idles so the submission is handled before the caller reads requests.
     */
    private void enterPassword(String password) {
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.financeTradePwdInput)).setText(password);
        dialog.findViewById(R.id.financeTradePwdSubmit).performClick();
        idle();
    }

    @Test
    public void investAndPayWithTradePasswordShowsResult() throws Exception {
        serverWith("pay-ok");
        Activity detail = openDetail();
        final FinancialBjcgPayActivity pay = tender(detail, "1000");
        // The tender order must carry the pool id given to start and the typed amount, both as
        // JSON strings; the body is the assertion message, so a mismatch prints it.
        String order = request("POST", "/trade/order/tender").getBody().clone().readUtf8();
        assertTrue(order, order.contains("\"poolId\":\"P1\"") && order.contains("\"money\":\"1000\""));
        assertEquals("i存-30天", text(pay, R.id.detail_submit_Name));

        // The coupon selector opens as a dialog. The first row is chosen by clicking the parent of
        // its content view, and the status text then names that coupon.
        click(pay, R.id.detail_submit_coupon_view); // choose the usable coupon
        android.support.v7.widget.RecyclerView coupons = (android.support.v7.widget.RecyclerView)
                latestDialog().findViewById(R.id.coupon_selector_recycleview);
        ((View) item(coupons, 0, R.id.couponContent).getParent()).performClick();
        idle();
        assertEquals("5.00元返现券", text(pay, R.id.detail_submit_coupon_status));

        click(pay, R.id.detail_submit_btn); // with a coupon chosen, no "continue without coupon?" prompt
        enterPassword("123456");
        waitUntil(() -> resultPage(pay) != null);

        // The pay call goes to order O1, the order the tender produced, and carries the typed
        // password, 200 T-coins (the amount the T-coin test shows as usable by default) and the
        // chosen coupon C7.
        RecordedRequest paid = request("POST", "/trade/order/O1/pay");
        String body = paid.getBody().clone().readUtf8();
        assertTrue(body, body.contains("\"payPassword\":\"123456\"") && body.contains("\"tb\":200")
                && body.contains("\"cid\":\"C7\""));
        assertEquals("邀请好友再得奖励", text(pay, R.id.financialResultMoreDes));
    }

    @Test
    public void fingerprintPaysWithTheSavedPassword() throws Exception {
        serverWith("pay-ok");
        // The saved password is what the pay request must carry. The shadows below report
        // fingerprint hardware, enrolled fingerprints and the system feature, so the pay screen
        // offers the fingerprint dialog instead of the password dialog.
        UserPrefs.setFingerprintPayBjcg("246810"); // saved when fingerprint pay was turned on
        org.robolectric.shadows.ShadowFingerprintManager fingerprints = org.robolectric.shadow.api.Shadow.extract(
                app.getSystemService(android.hardware.fingerprint.FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setHasEnrolledFingerprints(true);
        org.robolectric.Shadows.shadowOf(app.getPackageManager())
                .setSystemFeature(android.content.pm.PackageManager.FEATURE_FINGERPRINT, true);
        final FinancialBjcgPayActivity pay = tender(openDetail(), "1000");
        click(pay, R.id.detail_submit_btn);
        // No coupon is chosen, so the pay button first raises the prompt held in
        // AlertHelper.dialog; its continue button is found by its text.
        clickText(AlertHelper.dialog.getWindow().getDecorView(), "继续支付");
        assertTrue(latestDialog() instanceof com.obveren.base.dialog.FingerprintDialog);
        // A simulated successful authentication stands in for typing, so the pay request must use
        // the saved password.
        fingerprints.authenticationSucceeds();
        idle();
        String body = request("POST", "/trade/order/O1/pay").getBody().clone().readUtf8();
        assertTrue(body, body.contains("\"payPassword\":\"246810\""));
        waitUntil(() -> resultPage(pay) != null);
    }

    @Test
    public void refusedPaymentShowsServerMessageAndStays() throws Exception {
        serverWith("pay-refused");
        final FinancialBjcgPayActivity pay = tender(openDetail(), "1000");
        click(pay, R.id.detail_submit_btn);
        clickText(AlertHelper.dialog.getWindow().getDecorView(), "继续支付");
        enterPassword("111111");
        // The toast repeats the server's refusal text, including the remaining tries, and no
        // result fragment replaces the pay screen.
        waitUntil(() -> "支付密码错误，还可输入2次".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, resultPage(pay));
    }

    @Test
    public void tCoinSwitchChangesAmountToPay() throws Exception {
        serverWith();
        FinancialBjcgPayActivity pay = tender(openDetail(), "1000");
        // 200 T-coins offset ￥2.00, so a 1000 tender shows 998.00 to pay, which works out to 100
        // coins per yuan.
        assertEquals("可用200个T币抵扣￥2.00", text(pay, R.id.detail_submit_useTCoin));
        assertEquals("-￥998.00", text(pay, R.id.detail_submit_money_check));
        // Switching T-coins off restores the full 1000.00, and the coupon count stays at one.
        tap(pay.findViewById(R.id.detail_submit_btnSliding));
        assertEquals("-￥1000.00", text(pay, R.id.detail_submit_money_check));
        assertEquals("1张", text(pay, R.id.detail_submit_coupon_count));
    }

    @Test
    public void userWithoutTCoinsPaysTheFullAmount() throws Exception {
        serverWith("pay-ok", "no-tcoin");
        FinancialBjcgPayActivity pay = tender(openDetail(), "1000");
        assertEquals("-￥1000.00", text(pay, R.id.detail_submit_money_check));
        click(pay, R.id.detail_submit_btn);
        clickText(AlertHelper.dialog.getWindow().getDecorView(), "继续支付");
        enterPassword("123456");
        String body = request("POST", "/trade/order/O1/pay").getBody().clone().readUtf8();
        // With no T-coins on the account the pay request sends a tb of 0, not an omitted field.
        assertTrue(body, body.contains("\"tb\":0"));
    }

    @Test
    public void amountInputKeepsTwoDecimals() throws Exception {
        serverWith();
        Activity detail = openDetail();
        EditText input = (EditText) detail.findViewById(R.id.detail_bottom_edit);
        input.setText("");
        // Appending one character at a time, instead of calling setText, makes each character go
        // through the input's per-edit rules as typing would.
        for (char c : ".012.345".toCharArray()) {
            input.getText().append(String.valueOf(c));
        }
        // Only the first character is checked: an input that begins with "." must end up starting
        // with "0".
        assertEquals("0", input.getText().toString().substring(0, 1));
        input.setText("");
        for (char c : "12.345".toCharArray()) {
            input.getText().append(String.valueOf(c));
        }
        // "12.345" keeps two decimals: the third decimal digit is dropped, which leaves "12.34".
        assertEquals("12.34", input.getText().toString());
    }

    @Test
    public void pausedTradingStopsAccountWithoutBalance() throws Exception {
        serverWith("paused");
        Activity detail = openDetail();
        // The tender button is tapped with no amount typed, and the paused-trading toast must
        // appear anyway.
        click(detail, R.id.detail_bottom_btn_tender);
        waitUntil(() -> "系统维护中，暂停交易".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void settledProductShowsNothingLeftToInvest() throws Exception {
        serverWith("settled");
        Activity detail = openDetail();
        assertEquals("0.00元", text(detail, R.id.detail_top_remain_amount));
    }

    @Test
    public void loggedOutUserSeesLoginInsteadOfTender() throws Exception {
        serverWith();
        // A null token makes the detail screen show the login button in place of the tender area.
        UserPrefs.setUserToken(null);
        Activity detail = openDetail();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_bottom_btn_login).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.detail_exit_view).getVisibility());
    }

    /**
     * Returns the content fragment only when it is a ResultFragment, else null, so tests can wait
     * for the result page or assert that it is absent.
     */
    private static Fragment resultPage(FragmentActivity pay) {
        Fragment f = pay.getSupportFragmentManager().findFragmentById(android.R.id.content);
        return f instanceof ResultFragment ? f : null;
    }

    /**
     * Fails with a message naming the text when no view shows it, otherwise clicks the view and
     * idles.
     */
    private static void clickText(View root, String text) {
        View view = findText(root, text);
        assertNotNull("no \"" + text + "\"", view);
        view.performClick();
        idle();
    }
}
