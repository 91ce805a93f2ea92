/*
 * Follows registration from the login page's register link through the SMS code to the optional
 * set-login-password page. Each step waits on a toast or on isFinishing because replies arrive
 * asynchronously.
 */
package com.obveren.account;

import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.common.prefs.UserPrefs;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Register by phone from the login page, then set the login password. */
public class RegisterTest extends AccountTestBase {

    @Test
    public void registerThenSetLoginPassword() throws Exception {
        LoginActivity login = openLogin();
        click(login, R.id.accountLoginPwRegist);
        final FragmentHostActivity regist = follow(login, FragmentHostActivity.class);
        assertEquals("手机号快速注册", text(regist, R.id.toolbar_title));

        click(regist, R.id.accountRegistBtnCode);
        // An empty phone is rejected with a toast before any code is requested.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        type(regist, R.id.accountRegistPhone, "13800138000");
        click(regist, R.id.accountRegistBtnCode);
        // A number the server reports as registered gets no code.
        waitUntil(() -> "该号码已经注册过".equals(ShadowToast.getTextOfLatestToast()));

        type(regist, R.id.accountRegistPhone, "13900139000");
        click(regist, R.id.accountRegistBtnCode);
        waitUntil(() -> "验证码已发送至手机13900139000，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        type(regist, R.id.accountRegistEditCode, "1234");
        click(regist, R.id.accountRegistSubmit);
        waitUntil(regist::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // Registering logs the user in with the token the auth answer carries.
        assertEquals("tk-sms", UserPrefs.getUserToken());
        // The auth request body is JSON and carries the newly registered phone.
        RecordedRequest auth = request("POST", "/account/auth/simple");
        assertTrue(auth.getBody().readUtf8().contains("\"phone\":\"13900139000\""));

        // After registering, the screen starts a second FragmentHostActivity for the login
        // password.
        FragmentHostActivity setPwd = follow(regist, FragmentHostActivity.class);
        assertEquals("设置登录密码", text(setPwd, R.id.toolbar_title));
        // The button reads as a skip while the field is empty and changes to a finish label once
        // text is typed.
        assertEquals("先不设置", text(setPwd, R.id.accountSetLoginSubmit));
        type(setPwd, R.id.accountSetLoginPw, "abc12345");
        assertEquals("完成", text(setPwd, R.id.accountSetLoginSubmit));
        click(setPwd, R.id.accountSetLoginSubmit);
        waitUntil(setPwd::isFinishing);
        assertEquals("登录密码设置成功,请登录", ShadowToast.getTextOfLatestToast());
        // Here the password is checked as plain text in the form body, without decrypt.
        assertTrue(request("PUT", "/account/user/password/login_password").getBody().readUtf8().contains("newPassword=abc12345"));
    }
}
