/*
 * Follows finance products through their pages under Robolectric. One test opens a product whose
 * answer has no sell ratio and expects a disabled amount field; one taps withdraw-all on a
 * withdraw page with nothing withdrawable and expects nothing passed to ErrorReporter. The main
 * test goes from the invest list through the detail page's amount rule, the tender call and the
 * pay confirm page to the payment call, then opens a zero-price order. The bodies of the tender
 * and payment calls come back from rpc() as text and are checked for the amount, order id and
 * typed password.
 */
package com.obveren.taiheapp.jobs;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.tmp.model.WithDrawDetailModel;
import com.obveren.core.util.ErrorReporter;
import com.obveren.taiheapp.R;
import com.obveren.taiheapp.module.finance.activity.InvestDetailActivity;
import com.obveren.taiheapp.module.finance.fragment.InvestListActivity;
import com.obveren.taiheapp.module.finance.fragment.WebViewFragment;
import com.obveren.taiheapp.module.finance.fragment.invest.InvestSubmitFragment;
import com.obveren.taiheapp.module.finance.fragment.invest.WithdrawFragment;
import com.obveren.taiheapp.module.finance.fragment.invest.invest.detail.PayConfirmActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Finance products: a list (taihe://to_invest_list), a product's detail with its amount rule, the tender and
 * the pay confirm page that submits the payment.
 */
public class ProductsTest extends JobsTestBase {

    @Test
    public void transferLoanWithoutSellRatioHasNothingToInvest() throws Exception {
        login();
        final InvestDetailActivity detail = launch(InvestDetailActivity.class, InvestDetailActivity.createIntent(app, "S1", "1", "2"));
        final EditText amount = (EditText) detail.findViewById(R.id.detail_bottom_edit);
        waitUntil(() -> "0.00".equals(String.valueOf(amount.getHint())));   // the server sent no sell ratio
        // The enabled state is read only after the hint shows the answer was applied, so it
        // reflects the page's reaction to the missing ratio.
        assertFalse(amount.isEnabled());
    }

    @Test
    public void withdrawAllToCardWithNoWithdrawableAmountReportsNoError() throws Exception {
        login();
        WithDrawDetailModel model = new WithDrawDetailModel();                      // as the equity detail hands it on
        model.setFeeFlag("1");
        model.setRemainFreeTimes("0");
        FragmentHostActivity withdraw = launch(FragmentHostActivity.class,
                FragmentHostActivity.createIntent(app, WithdrawFragment.newInstance(model)));
        // Collects every throwable passed to ErrorReporter during the two clicks; the list is the
        // assertion message, so a failure shows what was reported.
        final List<Throwable> errors = new ArrayList<>();
        // Registered before the clicks so anything they report synchronously is caught.
        ErrorReporter.addListener(errors::add);
        // Chooses the bank card as target first, then taps withdraw-all on a model carrying only
        // the fee flag and free-times count.
        withdraw.findViewById(R.id.equ_withdraw_bankcard).performClick();
        withdraw.findViewById(R.id.equ_withdraw_all_bank).performClick();
        assertTrue(errors.toString(), errors.isEmpty());
    }

    @Test
    public void productIsListedShownTenderedAndPaid() throws Exception {
        login();
        com.obveren.base.utils.settings.TokenCipher.remove("RSA_PUBLIC_KEY"); // no pay key (an earlier class in this JVM may have set one)
        InvestListActivity list = launch(InvestListActivity.class, open("taihe://to_invest_list?type=0"));
        final RecyclerView items = (RecyclerView) list.findViewById(R.id.recyclerView);
        // Waits until the first row has its name view, so the text read next comes from a bound
        // row and not an empty one.
        waitUntil(() -> items.getChildCount() > 0 && items.getChildAt(0).findViewById(R.id.toinvestPage_adapter_name) != null);
        assertEquals("车贷周转01", ((TextView) items.getChildAt(0).findViewById(R.id.toinvestPage_adapter_name)).getText().toString());
        // Per the next line, the row is clicked and must start the product's detail page.
        assertEquals(android.view.View.VISIBLE, items.getChildAt(0).getVisibility()); // a row below 100% is shown
        items.getChildAt(0).performClick();
        Intent detailIntent = nextStarted();
        assertStarts(InvestDetailActivity.class, detailIntent);

        final InvestDetailActivity detail = launch(InvestDetailActivity.class, detailIntent);
        final TextView title = (TextView) detail.findViewById(R.id.detail_title_txt);
        waitUntil(() -> "车贷周转01".equals(title.getText().toString()));
        EditText amount = (EditText) detail.findViewById(R.id.detail_bottom_edit);
        // An amount of 50 breaks the amount rule; the page answers with a toast starting with the
        // 100-unit message, polled because it may appear after a posted step.
        amount.setText("50");
        detail.findViewById(R.id.detail_bottom_btn_tender).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("投资金额需为100"));

        // An amount of 200 passes the rule, so the tender is sent and the pay confirm page
        // started.
        amount.setText("200");
        detail.findViewById(R.id.detail_bottom_btn_tender).performClick();
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent payIntent = nextStarted();
        assertStarts(PayConfirmActivity.class, payIntent);
        // The tender body must carry the amount as a decimal number, so the typed "200" appears as
        // 200.0.
        assertTrue(rpc("tender").contains("\"INVEST\":200.0"));

        final PayConfirmActivity pay = launch(PayConfirmActivity.class, payIntent);
        shown(pay, InvestSubmitFragment.class);
        assertEquals("车贷周转01", ((TextView) pay.findViewById(R.id.detail_submit_Name)).getText().toString());
        pay.findViewById(R.id.detail_submit_btn).performClick();
        // Lets the click show the password dialog before it is fetched as the latest dialog.
        idle();
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(com.obveren.finance.R.id.financeTradePwdInput)).setText("pass1234");
        // Submitting the password makes the pay page replace its content with a WebViewFragment,
        // which the wait detects before the payment call is checked.
        password.findViewById(com.obveren.finance.R.id.financeTradePwdSubmit).performClick();
        waitUntil(() -> pay.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof WebViewFragment);
        // The payment body must hold the order id O77 from the server's answers and the password
        // typed into the dialog.
        String paid = rpc("payment");
        assertTrue(paid, paid.contains("\"ORDERID\":\"O77\"") && paid.contains("\"PAYPWD\":\"pass1234\""));

        launch(com.obveren.core.base.BridgeActivity.class, open("taihe://to_tenderZero?trcorderId=T9")); // zero-price order
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The bridge for order T9 starts the pay confirm page, whose product name is read right
        // after launch.
        PayConfirmActivity zero = launch(PayConfirmActivity.class, nextStarted());
        assertEquals("乐享零元购09", ((TextView) zero.findViewById(R.id.detail_submit_Name)).getText().toString());
    }
}
