/*
 * Checks account pages through JobsTestBase helpers, after login. openAccountDetail must start an
 * intent that hosts AccountDetailFragment; once launched, that page shows the account fields from
 * the server. The bank card link then hosts BankCardFragment with the masked card number. The
 * recharge link's BridgeActivity finishes, the rpc helper is called with getAuthenticStatus, and
 * the next started activity is WebViewActivity with the recharge URL as its extra.
 */
package com.obveren.taiheapp.jobs;

import android.content.Intent;
import android.widget.TextView;

import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.tmp.ActivityNavigator;
import com.obveren.base.webview.WebViewActivity;
import com.obveren.core.base.BridgeActivity;
import com.obveren.taiheapp.R;
import com.obveren.taiheapp.module.finance.fragment.BankCardFragment;
import com.obveren.taiheapp.module.finance.fragment.invest.AccountDetailFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Account detail (service toAccountDetail), bank cards (taihe://to_bank_card) and the recharge gate
 * (taihe://to_recharge).
 */
public class AccountTest extends JobsTestBase {

    /**
     * Reads the text of the TextView with that id in the host. A missing id or a view of another
     * type fails the test with an exception.
     */
    private static String text(FragmentHostActivity host, int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    @Test
    public void accountDetailAndBankCardShow() throws Exception {
        login();
        ActivityNavigator.openAccountDetail(app);
        // Peeks without consuming, so nextStarted still gets the same intent.
        waitUntil(() -> shadowOfApp().peekNextStartedActivity() != null);
        Intent page = nextStarted();
        assertHosts(AccountDetailFragment.class, page);
        final FragmentHostActivity detail = launch(FragmentHostActivity.class, page);
        // The bank name shows that the detail response has arrived. The other fields are read
        // right after it, without waiting.
        waitUntil(() -> "工商银行".equals(text(detail, R.id.lianlianBankCard)));
        assertEquals("张三", text(detail, R.id.lianlianName));
        assertEquals("修改", text(detail, R.id.lianlianPayPwd));
        assertEquals("已开启", text(detail, R.id.lianlianAutoBuy));

        Intent cards = open("taihe://to_bank_card");
        assertHosts(BankCardFragment.class, cards);
        final FragmentHostActivity cardPage = launch(FragmentHostActivity.class, cards);
        // Same pattern for the card list: wait for the bank name, then read the masked number.
        waitUntil(() -> "工商银行".equals(text(cardPage, R.id.bankCard_bankName)));
        assertEquals("6222 **** 2233", text(cardPage, R.id.bankCard_bankNumber));
    }

    @Test
    public void rechargeGateChecksTheAccountThenOpensTheRechargePage() throws Exception {
        login();
        final BridgeActivity gate = launch(BridgeActivity.class, open("taihe://to_recharge"));
        // The gate finishes once it has handled the link, and only then is the started page
        // checked.
        waitUntil(() -> gate.isFinishing());
        rpc("getAuthenticStatus");
        Intent page = nextStarted();
        assertStarts(WebViewActivity.class, page);
        assertEquals("https://m.finance.example/recharge", page.getStringExtra("url"));
    }

    /**
     * Shadow of the test application, used to peek at started activities.
     */
    private org.robolectric.shadows.ShadowApplication shadowOfApp() {
        return org.robolectric.Shadows.shadowOf(app);
    }
}
