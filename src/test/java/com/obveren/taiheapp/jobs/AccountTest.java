/*
 * Checks three account pages under Robolectric: the account detail page and the bank card list,
 * whose text views must show the server's answers; the detail page when the only card is still
 * unbound, whose card row then starts the recharge web page; and the recharge link's bridge, which
 * must finish and start that same page. Each test calls login() first. Pages fill in
 * asynchronously, so the tests poll with waitUntil on view text or on a recorded started activity
 * before asserting.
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

import org.apache.commons.io.FileUtils;
import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.Server;

import static org.junit.Assert.assertEquals;

/**
 * Account detail (service toAccountDetail), bank cards (taihe://to_bank_card) and the recharge gate
 * (taihe://to_recharge).
 */
public class AccountTest extends JobsTestBase {

    /**
     * Casts the view with this id to TextView, so an id missing from the host's layout throws a
     * NullPointerException instead of returning empty text.
     */
    private static String text(FragmentHostActivity host, int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    @Test
    public void accountDetailAndBankCardShow() throws Exception {
        login();
        ActivityNavigator.openAccountDetail(app);
        // The navigator starts the page asynchronously, so the test polls the application shadow
        // until a started intent is recorded before taking it.
        waitUntil(() -> shadowOfApp().peekNextStartedActivity() != null);
        Intent page = nextStarted();
        assertHosts(AccountDetailFragment.class, page);
        final FragmentHostActivity detail = launch(FragmentHostActivity.class, page);
        // Waits on the bank name and a non-empty auto-buy label together, because each field may
        // be filled by a separate answer; checking one alone could read the other before it is
        // set.
        waitUntil(() -> "工商银行".equals(text(detail, R.id.lianlianBankCard))
                && !text(detail, R.id.lianlianAutoBuy).isEmpty());
        assertEquals("张三", text(detail, R.id.lianlianName));
        assertEquals("修改", text(detail, R.id.lianlianPayPwd));
        assertEquals("已开启", text(detail, R.id.lianlianAutoBuy));

        // The bank card link opens its own host activity, separate from the detail page launched
        // above.
        Intent cards = open("taihe://to_bank_card");
        assertHosts(BankCardFragment.class, cards);
        final FragmentHostActivity cardPage = launch(FragmentHostActivity.class, cards);
        waitUntil(() -> "工商银行".equals(text(cardPage, R.id.bankCard_bankName)));
        // The card number is expected masked, with only the first four and last four digits shown.
        assertEquals("6222 **** 2233", text(cardPage, R.id.bankCard_bankNumber));
    }

    @Test
    public void cardStillToBindOpensTheBindCardPage() throws Exception {
        // Works on a temporary copy of the server resources so the changed answer below leaves the
        // resource tree untouched for other tests.
        File data = Files.createTempDirectory("jobs-data").toFile();
        FileUtils.copyDirectory(new File("src/test/resources/com/obveren/taiheapp/jobs/server"), data);
        // Overwrites the bank card query answer with a single card whose BANKCARDSTATUS is "0",
        // the case the detail page labels as a card still to bind.
        FileUtils.write(new File(data, "POST/app/service@queryBankCards.json"), "{\"RESPONSECODE\":\"000000\",\"OUTPUT\":"
                + "{\"TOTALRECODE\":1,\"BANKCARDS\":[{\"BANKCARDSTATUS\":\"0\"}]}}", StandardCharsets.UTF_8);
        // Server.shared gets the directory only after the override is written, so it must come
        // after the write.
        Server.shared(data);
        login();
        // The detail fragment is hosted directly through createIntent instead of through the
        // navigator used in the first test.
        final FragmentHostActivity detail = launch(FragmentHostActivity.class,
                FragmentHostActivity.createIntent(app, AccountDetailFragment.newInstance()));
        waitUntil(() -> "前往绑卡".equals(text(detail, R.id.lianlianBankCard)));
        // With the card unbound, clicking its row must start the web page carrying the recharge
        // URL in its "url" extra.
        detail.findViewById(R.id.viewLLBankCard).performClick();
        waitUntil(() -> shadowOfApp().peekNextStartedActivity() != null);
        Intent page = nextStarted();
        assertStarts(WebViewActivity.class, page);
        assertEquals("https://m.finance.example/recharge", page.getStringExtra("url"));
    }

    @Test
    public void rechargeGateChecksTheAccountThenOpensTheRechargePage() throws Exception {
        login();
        final BridgeActivity gate = launch(BridgeActivity.class, open("taihe://to_recharge"));
        // The gate does its check and then finishes, so the test waits for isFinishing rather than
        // for a started activity.
        waitUntil(() -> gate.isFinishing());
        // Looks up the recorded getAuthenticStatus call, tying the recharge page to the account
        // check; its returned body is not inspected here.
        rpc("getAuthenticStatus");
        Intent page = nextStarted();
        assertStarts(WebViewActivity.class, page);
        assertEquals("https://m.finance.example/recharge", page.getStringExtra("url"));
    }

    /**
     * Robolectric's shadow of the application, which records the activities started from any page
     * so they can be peeked or taken in order.
     */
    private org.robolectric.shadows.ShadowApplication shadowOfApp() {
        return org.robolectric.Shadows.shadowOf(app);
    }
}
