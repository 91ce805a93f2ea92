/*
 * Covers the pay password screens: modify and forgot from the account setting route, and
 * first-time setting reached through the installment page's bridge. Each test fills the form and
 * clicks confirm. It then checks the form body sent to the server and the result toast. The modify
 * test first shows that an all-digit new password is refused by the rule.
 */
package com.synono.pay;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.obveren.base.webview.WebViewActivity;
import com.synono.pay.common.config.TrpayServerConfig;

import pay.tairan.com.sdk.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pay password: modify and forgot from trc://trpay_account_setting, set (with a security question) from the
 * installment page's bridge; the password rule.
 */
public class PayPasswordTest extends PayTestBase {

    @Test
    public void accountSettingModifiesThePayPasswordKeepingTheRule() throws Exception {
        Activity page = route("trc://trpay_account_setting");
        click(page, "修改支付密码");
        type(page, R.id.oldPasswordEditText, "abc123");
        type(page, R.id.newPasswordEditText, "123456");
        type(page, R.id.confirmPasswordEditText, "123456");
        click(page, "确定");
        // 123456 has no letters, so the letter-and-digit rule rejects it; abc456 below passes.
        assertToast("支付密码须为6-20位字母和数字组合");

        type(page, R.id.newPasswordEditText, "abc456");
        type(page, R.id.confirmPasswordEditText, "abc456");
        click(page, "确定");
        // The whole body is compared, so field order matters and no other field may be sent; the
        // old password goes out as password.
        assertEquals("password=abc123&newPassword=abc456",
                request("PUT", "/api/v3/funds/account/password/modify").getBody().readUtf8());
        assertToast("修改支付密码成功");
    }

    @Test
    public void forgottenPayPasswordIsResetWithSmsCodeAndSecurityAnswer() throws Exception {
        Activity page = route("trc://trpay_account_setting");
        click(page, "忘记支付密码");
        waitForText(page, "您母亲的名字？");
        // The masked number is the logged-in account 13800138000 set in the base setup, with its
        // middle four digits hidden.
        waitForText(page, "138****8000");
        click(page, "获取验证码");
        // The SMS request carries the full phone number even though the page shows it masked.
        String sms = request("POST", "/api/v1/smsgate/sms/message").getBody().readUtf8();
        assertTrue(sms, sms.contains("phone=13800138000") && sms.contains("type=trc_sdk_sms_rp"));
        assertToast("短信验证码已发送，请注意查收");
        type(page, R.id.verificationSMSCode, "6666");
        type(page, R.id.secretAnswerEditText, "王");
        type(page, R.id.paymentPasswordEditText, "new123");
        click(page, "确定");
        String body = request("PUT", "/api/v3/funds/account/password/reset").getBody().readUtf8();
        assertTrue(body, body.contains("payPassword=new123") && body.contains("smsCode=6666"));
        assertToast("重置支付密码成功");
    }

    @Test
    public void installmentPageSetsThePayPasswordWithASecurityQuestion() throws Exception {
        Activity web = Robolectric.buildActivity(WebViewActivity.class,
                WebViewActivity.createIntent(app, TrpayServerConfig.INSTALLMENT_PURCHASE)).setup().get();
        android.webkit.WebView webView = (android.webkit.WebView) web.findViewById(R.id.webView);
        // The bridge URL is fed to the WebView client directly, as the page's script would trigger
        // it.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "jsbridge://installment_set_payPassword");
        Activity page = follow(web);
        type(page, R.id.payPasswordEditText, "abc123");
        type(page, R.id.confirmPasswordEditText, "abc123");
        // The question picker is opened by clicking this layout by id; the question is then chosen
        // by its text.
        page.findViewById(R.id.securityQuestionLinearLayouts).performClick();
        click(page, "您母亲的名字？");
        type(page, R.id.secretAnswerEditText, "王");
        click(page, "确定");
        String body = request("POST", "/api/v3/funds/account/open").getBody().readUtf8();
        assertTrue(body, body.contains("payPassword=abc123") && body.contains("questionId=Q1"));
        assertToast("支付密码设置成功");
        assertTrue(page.isFinishing());
    }
}
