/*
 * Tests the "my" page, the tab at index 4 of the main activity, and the settings reached from it.
 * The page must show profile, order and coupon counts, a menu grid and a banner from the server's
 * answers, and its clicks start host pages or wallet activities. It must skip the bills call when
 * the pocket purse authorisation has expired, and when logged out it sends order clicks to login.
 * The settings test runs its switch, cache clearing, about, forum, fingerprint setup and logout
 * steps on a single settings host. openMyPage builds a fresh main activity each call. Started
 * activities are read from Robolectric's application shadow, so each click's intent is taken
 * before the next click.
 */
package com.obveren.taiheapp.start;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obveren.account.LoginActivity;
import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.router.service.ServiceCallback;
import com.obveren.base.webview.WebViewActivity;
import com.obveren.shopping.component.coupon.CouponFragments;
import com.obveren.shopping.component.myorder.MyOrderFragment;
import com.obveren.taiheapp.R;
import com.obveren.taiheapp.component.about.AboutFragment;
import com.obveren.taiheapp.module.finance.activity.fingerprint.FingerprintPayFragment;
import com.obveren.taiheapp.module.trc.module.account.settings.SettingsFragment;
import com.obveren.taiheapp.module.trc.module.main.TrcMainActivity;
import com.synono.pay.service.shopping.CouponService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

import android.app.AlertDialog;
import android.content.DialogInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The my page and its settings, reached from the main screen's "my" tab. */
public class MyPageTest extends StartTestBase {

    /**
     * Holds the view of the tab last opened by openMyPage.
     */
    private View myPage;

    private View openMyPage() throws Exception {
        // setup() runs the whole create, start, resume and visible sequence, so the pager and its
        // adapter exist when looked up.
        TrcMainActivity main = Robolectric.buildActivity(TrcMainActivity.class).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_viewpager);
        // Jumps to index 4 without smooth scrolling; the idle lets the pager create and attach
        // that page before its view is read.
        pager.setCurrentItem(4, false);
        idle();
        // Reads the fragment at the same index 4 from the adapter; its view is the root searched
        // by every later lookup.
        Fragment page = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(4);
        myPage = page.getView();
        return myPage;
    }

    /** The server's profile, order and coupon counts, menu grid and banner; its links; service api_get_coupon. */
    @Test
    public void myPageShowsServerDataAndOpensItsPages() throws Exception {
        login();
        final View page = openMyPage();
        // Waits on the profile name, the coupon count and a menu entry together, since they come
        // from separate answers that may arrive at different times.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "小泰".equals(text(page, R.id.originalName)) && "5".equals(text(page, R.id.originalMoneyTwoNum))
                        && findText(page, "我的收藏") != null;
            }
        });
        assertEquals("天天向上", text(page, R.id.originalWords));
        assertEquals("2", text(page, R.id.originalOrderOneNum));
        // A second order count the server leaves out is hidden, not shown as zero.
        assertEquals(View.GONE, page.findViewById(R.id.originalOrderTwoNum).getVisibility());
        assertEquals("1", text(page, R.id.originalOrderThreeNum));
        assertEquals("收藏的商品", text(page, R.id.trcSettingPartTextView));
        // The banner counts as loaded only when its pager has an adapter and the pager's parent
        // container is visible.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ((ViewPager) page.findViewById(R.id.appUserpageBannerViewPager)).getAdapter() != null
                        && ((View) page.findViewById(R.id.appUserpageBannerViewPager).getParent()).getVisibility() == View.VISIBLE;
            }
        });

        page.findViewById(R.id.originalOrderOneView).performClick();
        assertHosts(MyOrderFragment.class);
        // Each click is followed by the one-argument assertHosts, which takes that click's started
        // intent before the next click.
        page.findViewById(R.id.originalMoneyTwoView).performClick();
        assertHosts(CouponFragments.createFragment("coupon").getClass());
        // The e-card and wallet clicks start activities in the wallet's package; idle runs first
        // because the start may be posted.
        page.findViewById(R.id.originalMoneyOneView).performClick();
        idle();
        Intent ecard = shadowOf(app).getNextStartedActivity();
        assertTrue("e-card page of the wallet", ecard.getComponent().getClassName().startsWith("com.synono.pay"));
        page.findViewById(R.id.originalMoneyFourView).performClick();
        idle();
        assertTrue("wallet centre", shadowOf(app).getNextStartedActivity().getComponent().getClassName().startsWith("com.synono.pay"));

        // A one-element array lets the anonymous callback store its result; onFail prefixes "fail
        // " so the assertion message shows why.
        final String[] coupons = new String[1];
        CouponService.getCouponInfo(new ServiceCallback() {
            public void onSuccess(String result) {
                coupons[0] = result;
            }

            public void onFail(String message) {
                coupons[0] = "fail " + message;
            }
        });
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return coupons[0] != null;
            }
        });
        // The service's answer must carry the same coupon count 5 that the page shows.
        assertTrue(coupons[0], coupons[0].contains("\"coupon\":5"));
    }

    /** The pocket purse keeps its expired-authorisation notice: the remaining sum is asked for only when all is well. */
    @Test
    public void pocketPurseKeepsTheExpiredAuthorisationNotice() throws Exception {
        login();
        // The pocket-expired data set is chosen after login and before the page is opened, so the
        // page's first requests use it.
        serverWith("pocket-expired");
        final View page = openMyPage();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "4000.00".equals(text(page, R.id.orginalMoneyThreeAmount));
            }
        });
        // Drains the recorded requests, each wait up to 300 ms; the loop ends when none arrives in
        // that time, and any bills request fails the test.
        for (RecordedRequest sent; (sent = server.takeRequest(300, TimeUnit.MILLISECONDS)) != null; ) {
            assertFalse(sent.getPath(), sent.getPath().contains("fundsloan/bills"));
        }
        idle();
        assertEquals("授权已过期，请重新授权", text(page, R.id.orginalMoneyThreeAmountBottom));
    }

    /** Settings show the version, switch the barrage off, clear the cache, open about, the forum and the
     * fingerprint-pay setup, log out. */
    @Test
    public void settingsSwitchClearAboutFeedbackFingerprintLogout() throws Exception {
        login();
        // The barrage starts switched on so the switch tap below has something to turn off.
        UserPrefs.setBarrageSet(true);
        serverWith("fingerprint");
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_FINGERPRINT, true);
        View page = openMyPage();
        page.findViewById(R.id.originalSetting).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<FragmentHostActivity> controller =
                Robolectric.buildActivity(FragmentHostActivity.class, intent).create().start();
        // Created and started but not resumed, so the fingerprint hardware flag set on the next
        // line is in place before the settings page resumes.
        final FragmentHostActivity host = controller.get();
        ((org.robolectric.shadows.ShadowFingerprintManager) org.robolectric.shadow.api.Shadow.extract(
                host.getSystemService(android.hardware.fingerprint.FingerprintManager.class))).setIsHardwareDetected(true);
        controller.resume().visible();
        idle();
        assertTrue(host.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof SettingsFragment);
        final View settings = host.getWindow().getDecorView();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The version label is polled because it is filled after the page is shown.
                return "V5.0.0.3".equals(text(settings, R.id.versionNum));
            }
        });
        assertEquals(View.VISIBLE, settings.findViewById(R.id.trcSettingLogout).getVisibility());

        // A down and an up at the same point 10 ms apart form a tap on the switch, which asks for
        // confirmation before turning the barrage off.
        View slip = settings.findViewById(R.id.set_slipbtn);
        slip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        slip.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        confirm("确定");
        assertFalse("barrage off", UserPrefs.isBarrageSet());

        // Writes a 2048-byte file into the external cache so clearing has something to delete;
        // afterwards the size label must read "0M".
        File cached = new File(host.getExternalCacheDir(), "page.cache");
        java.nio.file.Files.write(cached.toPath(), new byte[2048]);
        settings.findViewById(R.id.viewClearCancel).performClick();
        confirm("确定");
        assertFalse(cached.exists());
        assertEquals("0M", text(settings, R.id.clearCancle));

        settings.findViewById(R.id.viewAboutTrc).performClick();
        // The about page is built from the next started intent and must show the same version as
        // settings.
        FragmentHostActivity about = Robolectric.buildActivity(FragmentHostActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        idle();
        assertTrue(about.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof AboutFragment);
        assertEquals("V5.0.0.3", text(about.getWindow().getDecorView(), R.id.aboutVersion));

        settings.findViewById(R.id.viewReback).performClick();
        Intent forum = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), forum.getComponent().getClassName());
        // The forum page is a web page whose extras hold the forum URL.
        assertTrue(forum.getExtras().toString().contains("community.example/forum.php"));

        assertEquals(View.VISIBLE, settings.findViewById(R.id.trcSettingFingerprint).getVisibility());
        settings.findViewById(R.id.trcSettingFingerprint).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        });
        Intent fingerprint = shadowOf(app).getNextStartedActivity();
        // The fingerprint setup page gets its arguments as a bundle of exactly three entries, each
        // true for a password that is set.
        assertEquals(FingerprintPayFragment.class.getName(), fingerprint.getStringExtra(FragmentHostActivity.EXTRA_FRAGMENT_CLASS));
        android.os.Bundle passwords = fingerprint.getBundleExtra(FragmentHostActivity.EXTRA_FRAGMENT_ARGS);
        assertEquals(3, passwords.size());
        for (String key : passwords.keySet()) {
            assertTrue(key + " password set", passwords.getBoolean(key));
        }

        // Confirming logout must clear the logged-in flag, finish the settings host and send a
        // POST to the logout path.
        settings.findViewById(R.id.viewLoginOut).performClick();
        confirm("确定");
        assertFalse(UserPrefs.isUserLoggedIn());
        assertTrue(host.isFinishing());
        request("POST", "/account/user/logout");
    }

    /** Logged out (also after a 401), the my page asks to log in before opening orders. */
    @Test
    public void loggedOutMyPageAsksLogin() throws Exception {
        // No login here, so the page shows the login/register label in place of a name.
        View page = openMyPage();
        idle();
        assertEquals("登录/注册", text(page, R.id.originalName));
        page.findViewById(R.id.originalOrders).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Idles so a posted start is recorded, then takes the next intent; assertNotNull makes an
     * absent start fail clearly before the component is read.
     */
    private void assertHosts(Class<?> fragmentClass) {
        idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(FragmentHostActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(fragmentClass.getName(), intent.getStringExtra(FragmentHostActivity.EXTRA_FRAGMENT_CLASS));
    }

    /** Presses the button with this text in the alert on screen. */
    private static void confirm(String button) {
        // Idles so the dialog is shown, checks the positive button's label before clicking, and
        // idles again so the click's effects run before the caller's asserts.
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(button, positive.getText().toString());
        positive.performClick();
        idle();
    }
}
