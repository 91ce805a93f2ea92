/*
 * Covers WeChat and QQ login and the linking of a third-party account to a phone. With neither app
 * installed under Robolectric, each button shows the app's own alert. Linking starts from the
 * WeChat code exchange, and the server's answer hands a third-party token to the retry callback.
 * The callback reaches LoginFragment's private loginWithThirdParty by reflection, which leads to
 * AccountRelateFragment, where an SMS code completes the link.
 */
package com.obveren.account;

import android.app.Dialog;
import android.support.v4.app.Fragment;

import com.obveren.account.fragment.AccountRelateFragment;
import com.obveren.account.fragment.LoginFragment;
import com.obveren.account.login.ThirdPartyLogin;
import com.obveren.base.dialog.LoadingDialogs;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** WeChat/QQ login ends in the app's own "not installed" alert here; linking works from a stand-in's token. */
public class ThirdPartyTest extends AccountTestBase {

    @Test
    public void weChatAndQqNotInstalled() {
        LoginActivity login = openLogin();
        click(login, R.id.accountLoginWx);
        assertTrue(alertShows("抱歉，您尚未安装微信或微信版本过低"));
        // The alert is dismissed first because alertShows checks only the latest AlertHelper
        // dialog.
        clickInDialog("取消");
        click(login, R.id.accountLoginQQ);
        assertTrue(alertShows("抱歉，您尚未安装QQ或QQ版本过低"));
    }

    @Test
    public void linkThirdPartyTokenToPhone() throws Exception {
        final LoginActivity login = openLogin();
        final LoginFragment loginFragment = (LoginFragment) current(login);
        // loginWithThirdParty is private, so reflection reaches it with the same arguments as the
        // fragment's own callback.
        final Method retry = LoginFragment.class.getDeclaredMethod("loginWithThirdParty", String.class, String.class, Dialog.class);
        retry.setAccessible(true);
        // what WeChat's authorization answer leads to: the stand-in answers 401 with the third-party token
        ThirdPartyLogin.loginWechatWithCode("wx-code", "state", loginFragment, LoadingDialogs.createLoadingDialog(login),
                new ThirdPartyLogin.TokenRetryCallback() {
                    @Override
                    public void retryWithToken(String token, Dialog dialog) {
                        try {
                            retry.invoke(loginFragment, token, "微信", dialog); // as LoginFragment's own callback does
                        } catch (Exception e) {
                            // The exception is wrapped so a failed invoke fails the test instead
                            // of being lost.
                            throw new AssertionError(e);
                        }
                    }
                });
        // The relate fragment replaces the login fragment in the content container once the token
        // is accepted.
        waitUntil(() -> current(login) instanceof AccountRelateFragment);
        assertEquals("亲爱的微信用户：", text(login, R.id.accountRelateOrigin));
        assertEquals("微信用户", text(login, R.id.accountRelateName));

        type(login, R.id.accountRelatePhone, "13800138000");
        click(login, R.id.accountRelateSmsBtnCode);
        waitUntil(() -> "验证码已发送至手机13800138000，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.accountRelateSmsEditCode, "1234");
        click(login, R.id.accountRelateSubmit);
        waitUntil(login::isFinishing);
        assertEquals("恭喜，账号绑定成功！", ShadowToast.getTextOfLatestToast());
        // The third-party token from the server's answer goes back in the _tx_third field when the
        // account is linked.
        assertTrue(request("POST", "/account/user/oauth").getBody().readUtf8().contains("_tx_third=wx-tx-001"));
    }

    /**
     * Returns whichever fragment currently fills the activity's content view, or null if none is
     * attached.
     */
    private static Fragment current(LoginActivity login) {
        return login.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }
}
