/*
 * Checks that deep links reach their pages. Shell and finance routes must start a fragment host or
 * activity with the expected extras. Routes needing a login start the login page for a result from
 * a bridge activity and continue once it returns RESULT_OK. The game route loads its URL from the
 * server, the registration route stores its status in shared preferences, and a jsbridge URL
 * inside the web view posts an event-bus action. open() yields the started intent, or null when
 * the route starts its page only after a server answer, which openChecked waits for.
 */
package com.obveren.taiheapp.jobs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.obveren.account.LoginActivity;
import com.obveren.account.fragment.PhoneRegistFragment;
import com.obveren.base.webview.WebViewActivity;
import com.obveren.core.base.BridgeActivity;
import com.obveren.core.eventbus.Action;
import com.obveren.core.eventbus.EventBus;
import com.obveren.finance.fragment.cunguan.beijing.invest.MyCouponFragment;
import com.obveren.finance.fragment.lianlian.AutoBidFragment;
import com.obveren.finance.fragment.lianlian.BackBillFragment;
import com.obveren.finance.fragment.lianlian.CalculatorActivity;
import com.obveren.finance.fragment.lianlian.EarnsFragment;
import com.obveren.finance.fragment.lianlian.FundFragment;
import com.obveren.finance.fragment.lianlian.MyFinancialFragment2;
import com.obveren.finance.fragment.lianlian.MessageCenterFragment;
import com.obveren.finance.fragment.lianlian.TcoinFragment;
import com.obveren.taiheapp.activity.GameStartActivity;
import com.obveren.taiheapp.module.finance.activity.InvestDetailActivity;
import com.obveren.taiheapp.module.finance.fragment.BankCardFragment;
import com.obveren.taiheapp.module.finance.fragment.FinanceServiceFragment;
import com.obveren.taiheapp.module.finance.fragment.InvestListActivity;
import com.obveren.taiheapp.module.finance.fragment.NoticeListFragment;
import com.obveren.taiheapp.module.trc.module.main.TrcMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Deep links into the shell and its other routes (game, installment, registration, viewpager bridge, finance-page routes):
 * each registered route reaches its page.
 */
public class RoutesTest extends JobsTestBase {

    /** Opens a link whose route may first ask the server (the data-migration check); returns the page it starts. */
    private Intent openChecked(String link) throws Exception {
        Intent started = open(link);
        // A null intent means the route asked the server first; the page is started once the
        // answer arrives, so the test waits for the recorded start.
        if (started == null) {
            waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
            started = nextStarted();
        }
        return started;
    }

    @Test
    public void shellRoutesReachTheirPages() throws Exception {
        login();
        // The link's type=3 must be carried through as the string extra "type", not parsed to a
        // number.
        Intent list = open("taihe://to_invest_list?type=3");
        assertStarts(InvestListActivity.class, list);
        assertEquals("3", list.getStringExtra("type"));
        assertHosts(NoticeListFragment.class, open("taihe://to_public_announcement"));
        assertHosts(FinanceServiceFragment.class, open("taihe://to_customer_service"));
        assertHosts(PhoneRegistFragment.class, open("taihe://to_register"));
        assertStarts(CalculatorActivity.class, open("taihe://to_caculator"));
        // finance pages behind the shell's routes
        assertHosts(AutoBidFragment.class, open("taihe://to_automaticBidding"));
        assertHosts(MyCouponFragment.class, open("taihe://to_myCardCoupons"));
        assertHosts(MessageCenterFragment.class, open("taihe://to_message_center"));
        assertHosts(BackBillFragment.class, open("taihe://to_invest_back"));
        assertHosts(TcoinFragment.class, open("taihe://to_t_coin"));
        // These three routes go through openChecked because they may make the data-migration check
        // before starting their page.
        assertHosts(MyFinancialFragment2.class, openChecked("taihe://to_invest_records"));
        assertHosts(FundFragment.class, openChecked("taihe://to_funds_flow"));
        assertHosts(EarnsFragment.class, openChecked("taihe://to_myIncome"));
        // the finance tab of the main page, on the channel asked for
        Intent channel = open("taihe://to_finance_channel?type=2");
        assertStarts(TrcMainActivity.class, channel);
        // The -1 default makes a missing selectPage extra fail the check instead of matching by
        // chance; 1 is the tab index asked for.
        assertEquals(1, channel.getIntExtra("selectPage", -1));
        assertEquals("2", channel.getStringExtra("financeChannel"));
    }

    @Test
    public void loggedOutUserLogsInFirstThenReachesBankCards() {
        // Without login(), the link starts the bridge instead of the bank card page.
        Intent bridgeIntent = open("taihe://to_bank_card");
        assertStarts(BridgeActivity.class, bridgeIntent);
        ActivityController<BridgeActivity> bridge = Robolectric.buildActivity(BridgeActivity.class, bridgeIntent).setup();
        ShadowActivity shadowBridge = shadowOf(bridge.get());
        // The bridge starts the login page for a result, which the shadow records separately from
        // plain starts.
        ShadowActivity.IntentForResult loginPage = shadowBridge.getNextStartedActivityForResult();
        assertStarts(LoginActivity.class, loginPage.intent);

        // The user must be logged in before the result is delivered, so the bridge sees a
        // logged-in state when it continues.
        login();
        shadowBridge.receiveResult(loginPage.intent, Activity.RESULT_OK, null);
        assertHosts(BankCardFragment.class, nextStarted());
        // After forwarding to the bank card page the bridge must finish itself.
        assertTrue(bridge.get().isFinishing());
    }

    @Test
    public void loggedOutUserLogsInFirstThenReachesAutoPayOnce() throws Exception {
        Intent bridgeIntent = open("taihe://to_autopay");
        final ActivityController<BridgeActivity> bridge = Robolectric.buildActivity(BridgeActivity.class, bridgeIntent).setup();
        ShadowActivity shadowBridge = shadowOf(bridge.get());
        ShadowActivity.IntentForResult loginPage = shadowBridge.getNextStartedActivityForResult();
        assertStarts(LoginActivity.class, loginPage.intent);

        login();
        // The pause and resume around the result let both the result callback and the resume reach
        // the bridge; the count below then demands exactly one auto-pay page, so a route
        // continuing in both places fails.
        bridge.pause();
        shadowBridge.receiveResult(loginPage.intent, Activity.RESULT_OK, null);
        bridge.resume();                                           // back from login: the result, then the resume
        waitUntil(() -> bridge.get().isFinishing());
        int autoPayPages = 0;
        // Drains every recorded start and counts only InvestDetailActivity ones; zero starts or
        // two starts both fail.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            autoPayPages += InvestDetailActivity.class.getName().equals(started.getComponent().getClassName()) ? 1 : 0;
        }
        assertEquals(1, autoPayPages);
    }

    @Test
    public void gameRouteLoadsTheGameAndOpensIt() throws Exception {
        login();
        Intent bridgeIntent = open("trc://game");
        final ActivityController<BridgeActivity> bridge = Robolectric.buildActivity(BridgeActivity.class, bridgeIntent).setup();
        // The bridge finishes once the game answer arrives and the game page is started.
        waitUntil(() -> bridge.get().isFinishing());
        Intent game = nextStarted();
        assertStarts(GameStartActivity.class, game);
        assertEquals("https://game.example/start", game.getStringExtra("url"));
        // Requires that a GET to the game start path reached the server.
        request("GET", "/operation/game/start");
    }

    @Test
    public void registrationStatusIsKept() {
        // Runs without login, and the status "2" is asserted at once, so the route must write it
        // before open() returns.
        open("trc://registeration_function?status=2");
        assertEquals("2", app.getSharedPreferences("RegisterationFunction", Context.MODE_PRIVATE).getString("status", null));
    }

    @Test
    public void installmentRouteSendsLoggedOutUserToLogin() {
        Intent bridgeIntent = open("trc://installment");
        assertStarts(BridgeActivity.class, bridgeIntent);
        BridgeActivity bridge = Robolectric.buildActivity(BridgeActivity.class, bridgeIntent).setup().get();
        // Logged out, the installment route starts only the login page for a result.
        assertStarts(LoginActivity.class, shadowOf(bridge).getNextStartedActivityForResult().intent);
    }

    /**
     * Records the boolean of event-bus action 2004; state stays null until delivered, so
     * assertFalse on it would throw when unboxing if no event arrived.
     */
    public static class PagerStateProbe {
        Boolean state;

        @Action(2004)
        public void onPagerState(boolean state) {
            this.state = state;
        }
    }

    @Test
    public void viewpagerBridgeReportsThePageState() {
        PagerStateProbe probe = new PagerStateProbe();
        // Registered before the web page loads so the event posted by the bridge URL is not
        // missed.
        EventBus.getInstance().register(probe);
        WebViewActivity page = launch(WebViewActivity.class, WebViewActivity.createIntent(app, "https://m.example/p"));
        WebView webView = (WebView) page.findViewById(com.obveren.base.R.id.webView);
        // The web view client must return true for the jsbridge URL, meaning it handles the link
        // itself instead of loading it.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "jsbridge://viewpager?state=false"));
        // Lets the posted event reach the probe before its state is read.
        idle();
        assertFalse(probe.state);
        EventBus.getInstance().unregister(probe);
    }
}
