/*
 * Drives the login screen through AccountTestBase helpers: typing into fields, clicking, waiting
 * on conditions and reading requests recorded by a mock web server. The tests cover password login
 * with an encrypted password field, SMS login that switches between register and login by phone
 * number, the image-captcha step, the input rules that enable submit, and server-chosen failures
 * picked by serverData. Each test opens a fresh LoginActivity and checks toasts, stored user
 * preferences and the activity result.
 */
package com.obveren.account;

import android.app.Activity;
import android.view.View;

import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.core.util.DataCache;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login by password (RSA with the server's DER key) and its checks. */
public class LoginTest extends AccountTestBase {

    /**
     * Fills both password-login fields. It is called several times in one test to try successive
     * inputs against the same screen.
     */
    private void typeLogin(Activity login, String phone, String password) {
        type(login, R.id.accountLoginPwPhone, phone);
        type(login, R.id.accountLoginPwPw, password);
    }

    @Test
    public void passwordLoginStoresTokenAndSavesAccount() throws Exception {
        final LoginActivity login = openLogin();
        typeLogin(login, "13800138000", "abc12345");
        click(login, R.id.accountLoginPwSubmit);
        // Login completes asynchronously, so the assertions wait until the activity finishes
        // itself.
        waitUntil(login::isFinishing);

        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The expected token embeds the phone number, which ties the stored value to the reply for
        // this account.
        assertEquals("tk-13800138000", UserPrefs.getUserToken());
        assertTrue(UserPrefs.isUserLoggedIn());
        assertEquals("13800138000", UserPrefs.getLoginAcctName());

        RecordedRequest sent = request("POST", "/account/user/encrypt/login");
        String body = sent.getBody().readUtf8();
        // The regex keeps only the password form field. It is URL-decoded, then decrypted, to show
        // the sent value is the encrypted form of what was typed.
        String password = URLDecoder.decode(body.replaceAll(".*password=([^&]*).*", "$1"), "UTF-8");
        assertEquals("abc12345", decrypt(password));

        // the account joins the saved accounts the login page offers
        waitUntil(() -> DataCache.get("ACCOUNT_USER_PROFILE_LIST", List.class) != null);
        // Opened only after the cached list is seen, because the account list is stored
        // asynchronously.
        final LoginActivity again = openLogin();
        waitUntil(() -> again.findViewById(R.id.accountLoginEmptyView).getVisibility() == View.VISIBLE);
    }

    @Test
    public void smsLoginTellsLoginFromRegister() throws Exception {
        final LoginActivity login = openLogin();
        click(login, R.id.accountLoginSms);
        click(login, R.id.accountLoginSmsSubmit);
        // Submitting before any code has been requested is refused with a toast.
        assertEquals("请先获取短信验证码", ShadowToast.getTextOfLatestToast());

        type(login, R.id.accountLoginSmsPhone, "13900139000");
        // An unregistered number turns the submit label into 注册 and reveals the invite field. A
        // registered number turns it back to 登录.
        waitUntil(() -> "注册".equals(text(login, R.id.accountLoginSmsSubmit)));
        assertEquals(View.VISIBLE, login.findViewById(R.id.accountLoginSmsInviteView).getVisibility());

        type(login, R.id.accountLoginSmsPhone, "13800138000");
        waitUntil(() -> "登录".equals(text(login, R.id.accountLoginSmsSubmit)));
        click(login, R.id.accountLoginSmsBtnCode);
        waitUntil(() -> "验证码已发送至手机13800138000，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.accountLoginSmsEditCode, "1234");
        click(login, R.id.accountLoginSmsSubmit);
        waitUntil(login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("tk-sms", UserPrefs.getUserToken());
    }

    @Test
    public void smsCodeRequestThatNeedsAnImageCodeShowsTheCaptcha() throws Exception {
        final LoginActivity login = openLogin();
        click(login, R.id.accountLoginSms);
        type(login, R.id.accountLoginSmsPhone, "13700137000");
        waitUntil(() -> "登录".equals(text(login, R.id.accountLoginSmsSubmit)));
        click(login, R.id.accountLoginSmsBtnCode);
        // The server answers this number's code request with an image-code demand. The test then
        // checks that the captcha view appears and that its image was fetched.
        waitUntil(() -> "请输入图形验证码".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil(() -> login.findViewById(R.id.accountLoginSmsImgCodeView).isShown());
        // The returned request is unused; the call stands as the check that the captcha image was
        // requested.
        request("GET", "/account/captcha/sms");
    }

    @Test
    public void submitNeedsElevenDigitPhoneAndSixCharPassword() {
        LoginActivity login = openLogin();
        View submit = login.findViewById(R.id.accountLoginPwSubmit);
        typeLogin(login, "", "abc12345");
        assertFalse(submit.isEnabled());
        // Ten digits is one short of a phone number.
        typeLogin(login, "1380013800", "abc12345");
        assertFalse(submit.isEnabled());
        // Five characters is one short of the six-character password minimum.
        typeLogin(login, "13800138000", "abc12");
        assertFalse(submit.isEnabled());
        // Spaces are not counted in the phone number, and exactly six password characters is
        // enough to enable submit.
        typeLogin(login, "138 0013 8000", "abc123");
        assertTrue(submit.isEnabled());
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        // Picks the server-badpw set of replies before the page opens.
        serverData("server-badpw");
        LoginActivity login = openLogin();
        typeLogin(login, "13800138000", "wrong1234");
        click(login, R.id.accountLoginPwSubmit);
        waitUntil(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // A failed login leaves no token stored.
        assertNull(UserPrefs.getUserToken());
    }

    @Test
    public void expiredPasswordMustBeChanged() throws Exception {
        serverData("server-expired");
        LoginActivity login = openLogin();
        typeLogin(login, "13800138000", "abc12345");
        click(login, R.id.accountLoginPwSubmit);
        waitUntil(() -> alertShows("您的登录密码已超过90天未修改，请修改后再登录"));
        assertTrue(alertShows("马上修改"));
        // Declining the change closes the login page and leaves the user logged out.
        clickInDialog("暂不修改");
        assertTrue(login.isFinishing());
        assertFalse(UserPrefs.isUserLoggedIn());
    }
}
