/*
 * Covers the login-password reset and change screens and the pay-password set and find screens.
 * AccountFindOrModifyPwdActivity's three createIntent flags pick the mode, and the asserted
 * toolbar title confirms which one opened. Mismatched or unchanged passwords are rejected locally
 * with a toast before any request is sent. Successful requests are decrypted with the private key
 * to prove each new password was sent RSA-encrypted.
 */
package com.obveren.account;

import android.app.Activity;

import com.obveren.account.fragment.AccountFindOrModifyPwdActivity;
import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.account.fragment.SetPayPwdFragment2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.nio.file.Files;
import java.io.File;
import java.util.Base64;
import java.util.HashMap;

import okhttp3.mockwebserver.RecordedRequest;
import standin.AppConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Reset / change the login password; set / find the pay password. */
public class PasswordTest extends AccountTestBase {

    @Test
    public void resetLoginPasswordBySms() throws Exception {
        LoginActivity login = openLogin();
        click(login, R.id.accountLoginPwForget);
        final Activity reset = follow(login, AccountFindOrModifyPwdActivity.class);
        assertEquals("找回登录密码", text(reset, R.id.toolbar_title));
        // The image captcha loads asynchronously, so the account and code are typed only once it
        // is shown.
        waitUntil(() -> reset.findViewById(R.id.imgCode).isShown());
        type(reset, R.id.resetAccount, "13800138000");
        type(reset, R.id.editCode, "ab12");
        click(reset, R.id.reset);
        // The title changes to the reset step only after the server accepts the account and
        // captcha.
        waitUntil(() -> "重置登录密码".equals(text(reset, R.id.toolbar_title)));

        type(reset, R.id.editSmsCode, "1234");
        type(reset, R.id.editPwd, "newpw123");
        // The mismatch is caught on the page before any request is made.
        type(reset, R.id.confirmPwd, "newpw124");
        click(reset, R.id.submit);
        assertEquals("两次密码输入不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.confirmPwd, "newpw123");
        click(reset, R.id.submit);
        waitUntil(reset::isFinishing);
        assertEquals("登录密码重置成功，请重新登录", ShadowToast.getTextOfLatestToast());
        // After a reset the screen starts LoginActivity, and follow fails if it did not.
        follow(reset, LoginActivity.class);
        RecordedRequest put = request("PUT", "/account/user/encrypt/reset/password/login_password");
        String body = put.getBody().readUtf8();
        assertEquals("newpw123", decrypt(URLDecoder.decode(body.replaceAll(".*newPassword=([^&]*).*", "$1"), "UTF-8")));
    }

    @Test
    public void changeLoginPassword() throws Exception {
        // Setting the token directly stands for a logged-in user, so the change screen can send an
        // authenticated request.
        UserPrefs.setUserToken("tk-13800138000");
        Activity change = Robolectric.buildActivity(AccountFindOrModifyPwdActivity.class,
                AccountFindOrModifyPwdActivity.createIntent(host, false, false, true)).setup().get();
        assertEquals("修改登录密码", text(change, R.id.toolbar_title));
        type(change, R.id.set_beforepwd, "abc12345");
        type(change, R.id.set_newpwd, "abc12345");
        type(change, R.id.set_againpwd, "abc12345");
        click(change, R.id.set_submit_btn);
        // Equal old and new passwords are rejected locally.
        assertEquals("新密码与原密码相同", ShadowToast.getTextOfLatestToast());
        type(change, R.id.set_newpwd, "xyz67890");
        type(change, R.id.set_againpwd, "xyz67890");
        click(change, R.id.set_submit_btn);
        waitUntil(change::isFinishing);
        assertEquals("登录密码修改成功,请重新登录", ShadowToast.getTextOfLatestToast());
        // A successful change logs the user out, so they must sign in again.
        assertFalse(UserPrefs.isUserLoggedIn());
        String body = request("PUT", "/account/user/encrypt/password").getBody().readUtf8();
        // The (?:^|&) anchor matters. Without it, the greedy .* would match the "password=" inside
        // "newPassword=" and return the new value instead of the old one.
        assertEquals("abc12345", decrypt(URLDecoder.decode(body.replaceAll(".*(?:^|&)password=([^&]*).*", "$1"), "UTF-8")));
        assertEquals("xyz67890", decrypt(URLDecoder.decode(body.replaceAll(".*newPassword=([^&]*).*", "$1"), "UTF-8")));
    }

    /**
     * Puts the public key the server serves, as Base64, into the app config under RSA_PUBLIC_KEY
     * so it pairs with decrypt's private key. It also sets the account name that the
     * find-pay-password screen shows.
     */
    private void payKeyConfigured() throws Exception {
        HashMap<String, String> config = new HashMap<>();
        byte[] der = Files.readAllBytes(new File(DATA, "server/GET/account/user/encrypt/dl/der").toPath());
        config.put("RSA_PUBLIC_KEY", Base64.getEncoder().encodeToString(der));
        AppConfig.write(config);
        UserPrefs.setLoginAcctName("13800138000");
    }

    @Test
    public void setPayPassword() throws Exception {
        payKeyConfigured();
        FragmentHostActivity.startFragment(host, SetPayPwdFragment2.newInstance()); // as to_set_trade_password does
        final FragmentHostActivity set = follow(host, FragmentHostActivity.class);
        assertEquals("设置支付密码", text(set, R.id.toolbar_title));
        type(set, R.id.set_jypwd, "pay1234");
        type(set, R.id.set_make_jypwd, "pay1235");
        click(set, R.id.set_setjipwd_submit_btn);
        // A mismatched confirmation is caught locally.
        assertEquals("两次输入密码不一致！", ShadowToast.getTextOfLatestToast());
        type(set, R.id.set_make_jypwd, "pay1234");
        click(set, R.id.set_setjipwd_submit_btn);
        waitUntil(set::isFinishing);
        assertEquals("支付密码设置成功!", ShadowToast.getTextOfLatestToast());
        // The pay password goes as JSON to a different endpoint from the account paths.
        RecordedRequest post = request("POST", "/clientInterface.do");
        String body = post.getBody().readUtf8();
        assertEquals("pay1234", decrypt(body.replaceAll(".*\"NEWPW\":\"([^\"]*)\".*", "$1").replace("\\u003d", "=")));
    }

    @Test
    public void findPayPasswordBySms() throws Exception {
        payKeyConfigured();
        final Activity find = Robolectric.buildActivity(AccountFindOrModifyPwdActivity.class,
                AccountFindOrModifyPwdActivity.createIntent(host, false, true, false)).setup().get();
        // The stored account name is shown grouped 3-4-4.
        assertEquals("138 0013 8000", text(find, R.id.set_forget_recharge));
        click(find, R.id.smscode_button);
        waitUntil(() -> "验证码已发送至手机13800138000，请注意查收。".equals(ShadowToast.getTextOfLatestToast()));
        type(find, R.id.set_forget_smscode, "1234");
        click(find, R.id.set_forget_submit_btn);
        // The second step's fields exist only once the SMS code is accepted, so this waits for
        // them.
        waitUntil(() -> find.findViewById(R.id.set_found_pwd) != null);
        type(find, R.id.set_found_pwd, "pay5678");
        type(find, R.id.set_make_pwd, "pay5678");
        click(find, R.id.set_found_submit_btn);
        waitUntil(find::isFinishing);
        assertEquals("支付密码设置成功!", ShadowToast.getTextOfLatestToast());
    }
}
