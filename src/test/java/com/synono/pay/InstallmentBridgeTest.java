/*
 * Exercises the JS bridge URLs of the installment web page by feeding them straight to the WebView
 * client of a WebViewActivity and checking which screen each one starts. bridge builds that
 * activity once per test and reuses it, so started intents queue on the same shadow. assertOpens
 * reads the next intent and then pops it, so each call sees its own. Other tests follow a started
 * screen: the supported bank list, the face check ending at its authorisation failure, and the
 * real-name form reached through the toAuthentication service.
 */
package com.synono.pay;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.obveren.base.router.service.ServiceCallback;
import com.obveren.base.router.service.ServiceRequest;
import com.obveren.base.router.service.ServiceRouter;
import com.obveren.base.webview.WebViewActivity;
import com.synono.pay.common.config.TrpayServerConfig;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import cn.velrara.velrara.installment.main.activity.ContactsActivity;
import cn.velrara.velrara.installment.main.activity.FaceIDActivity;
import cn.velrara.velrara.installment.main.activity.SupportBankActivity;
import pay.tairan.com.sdk.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Installment JS bridges in the installment web pages; real-name auth by bank card (service
 * toAuthentication) and supported banks; the Face++ licence refusal.
 */
public class InstallmentBridgeTest extends PayTestBase {

    /**
     * Built lazily by bridge and kept for the rest of the test, so every bridge and follow call
     * uses the same activity.
     */
    private Activity web;

    /** Sends a jsbridge URL through the WebView client of an installment page, as its H5 does. */
    private Intent bridge(String url) {
        if (web == null) {
            web = Robolectric.buildActivity(WebViewActivity.class,
                    WebViewActivity.createIntent(app, TrpayServerConfig.INSTALLMENT_PURCHASE)).setup().get();
            idle();
        }
        WebView webView = (WebView) web.findViewById(R.id.webView);
        // A true result means a registered interceptor took the URL; the URL doubles as the
        // assertion message.
        assertTrue(url, shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
        idle();
        // peek leaves the intent queued, so follow can still take it; assertOpens removes it
        // itself.
        return shadowOf(web).peekNextStartedActivity();
    }

    private void assertOpens(String url, String screen) {
        Intent intent = bridge(url);
        String opened = intent.getComponent().getClassName();
        // When the intent carries a fragment_class extra, that name is compared instead of the
        // component class, which the fragment screens below rely on.
        if (intent.getStringExtra("fragment_class") != null) {
            opened = intent.getStringExtra("fragment_class");
        }
        assertEquals(url, screen, opened);
        shadowOf(web).getNextStartedActivity();
    }

    @Test
    public void bridgesReachTheirScreens() {
        assertOpens("jsbridge://installment_contact_authentication", ContactsActivity.class.getName());
        assertOpens("jsbridge://installment_face_authentication", FaceIDActivity.class.getName());
        assertOpens("jsbridge://installment_bank_support", SupportBankActivity.class.getName());
        assertOpens("jsbridge://installment_set_payPassword", "com.synono.pay.module.cardbag.fragment.SetPayPwdFragment");
        assertOpens("jsbridge://paySDK_forgetPayPassword", "com.synono.pay.module.cardbag.fragment.TrpayForgotPwdFragment");
        assertOpens("jsbridge://paySDK_realName_authen", "com.synono.pay.module.authentication.ui.TrpayThirdPartyAccountFragment");
        assertOpens("jsbridge://paySDK_back_ecardList", "com.synono.pay.module.redpackets.ui.TrpayAvailableEcardFragment");
        assertOpens("jsbridge://paysdk_add_ecard", "com.synono.pay.module.cardbag.fragment.BindEcardFragment");

        // The success bridge is checked by its effect on the web activity, which must be
        // finishing.
        bridge("jsbridge://paySDK_pay_success");
        assertTrue(web.isFinishing());
    }

    @Test
    public void supportedBanksAndFaceIdStopsAtTheRefusedLicence() throws Exception {
        bridge("jsbridge://installment_bank_support");
        Activity banks = follow(web);
        waitForText(banks, "工商银行");
        waitForText(banks, "借记卡");

        // The permissions are granted on the application shadow before the face screen is reached.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_SMS,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        bridge("jsbridge://installment_face_authentication");
        Activity face = follow(web);
        waitForText(face, "联网授权失败，请点击按钮重新授权");
        waitForText(face, "重新授权");
        // With the licence refused, the face content stays hidden and only the retry prompt is
        // shown.
        assertEquals(android.view.View.GONE, face.findViewById(R.id.face_content).getVisibility());
    }

    @Test
    public void realNameAuthenticationByBankCard() throws Exception {
        // An anonymous request carrying only an action and a context; the other getters return
        // null, so the service is shown to run without params or a callback.
        ServiceRouter.send(new ServiceRequest() {
            public String getAction() {
                return "toAuthentication";
            }

            public String getTypeAndKey() {
                return null;
            }

            public Map<String, ?> getParams() {
                return null;
            }

            public ServiceCallback getCallback() {
                return null;
            }

            public Context getContext() {
                return host;
            }
        });
        Activity page = follow(host);
        type(page, R.id.realNameEditText, "张三");
        type(page, R.id.idNoEditText, "11010519491231002X");
        type(page, R.id.bankCardEditText, "6222020200112233445");
        // The bank name appears only after the card number is typed and must be present before the
        // next step.
        waitForText(page, "工商银行");
        click(page, "下一步");
        waitForText(page, "请确认认证信息");
        click(page, "确认");
        String body = request("POST", "/api/v3/funds/authentication").getBody().readUtf8();
        assertTrue(body, body.contains("bankcardNo=6222020200112233445") && body.contains("bankCode=01020000"));
        assertToast("实名认证成功");
    }
}
