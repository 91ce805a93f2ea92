/*
 * Opens the share-to-earn route while logged out and plays the login round trip through the bridge
 * activity. It then checks the balances the page shows, and how withdrawal depends on the
 * commission data the test server returns.
 */
package com.obveren.shopping;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.core.base.BridgeActivity;
import com.obveren.shopping.component.splitcommission.SplitCommissionFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

import standin.AppConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Share-to-earn: trc://share_earn_money asks a logged-out user to log in, shows the balances, gates withdrawal on real name. */
public class ShareEarnTest extends ShoppingTestBase {

    private void openAfterLogin() throws Exception {
        // With no token, the route cannot open the page directly and goes through the bridge.
        UserPrefs.setUserToken(null);
        open("trc://share_earn_money");
        Intent bridgeIntent = nextStarted();
        assertEquals(BridgeActivity.class.getName(), bridgeIntent.getComponent().getClassName());
        // Setting up the bridge is what makes it call the login service, which the base class's
        // login probe records.
        BridgeActivity bridge = Robolectric.buildActivity(BridgeActivity.class, bridgeIntent).setup().get();
        assertSame(bridge, loginFrom); // the login page is asked for first

        UserPrefs.setUserToken("tk-shopping"); // the user logs in and comes back
        // The bridge resumes on this result: with a token now set and RESULT_OK, it goes on to
        // open the page.
        shadowOf(bridge).callOnActivityResult(0, Activity.RESULT_OK, null);
    }

    @Test
    public void balancesShowAndWithdrawNeedsRealName() throws Exception {
        openAfterLogin();
        // The page starts only after background work finishes, so the test waits until an intent
        // is queued before following it.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        SplitCommissionFragment page = followFragment(SplitCommissionFragment.class);
        View root = page.getView();
        assertEquals("12.50", ((TextView) root.findViewById(R.id.tv_available_amount)).getText().toString());
        assertEquals("88.80", ((TextView) root.findViewById(R.id.tv_acomulate_income_amount)).getText().toString());
        // The member count and the arrow are shown together in one text.
        assertEquals("2 ↑", ((TextView) root.findViewById(R.id.tv_vip_number)).getText().toString());

        root.findViewById(R.id.btn_withdraw).performClick();
        idle();
        assertTrue(alertShows("实名认证后才能提现哦"));

        // once the user has a real name, withdrawal opens the withdraw page
        serveVariant("GET/app/commission.json", read("variants/realname-commission.json"));
        // The token is still set, so the route now goes straight to the page without the bridge.
        open("trc://share_earn_money");
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        page = followFragment(SplitCommissionFragment.class);
        page.getView().findViewById(R.id.btn_withdraw).performClick();
        idle();
        // The next started intent is the withdraw web page, and its url is checked exactly.
        Intent web = nextStarted();
        assertNotNull(web);
        assertEquals("https://m.shop.example/withdraw", web.getStringExtra("url"));
    }
}
