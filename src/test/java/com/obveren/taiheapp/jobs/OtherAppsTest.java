/*
 * Covers the entry points other apps call back into. AouthWakeUpActivity answers a caller by
 * broadcast: logged out it reports a failure, and logged in it fetches a code from the account
 * server. That code is returned encrypted with the RSA public key the caller sent, and the test
 * decrypts it with its own private key. The chat SDK entry activities pass login responses to the
 * listener set on WXResultDispatcher and pay responses to EventBus subscribers of action 10004.
 * Each of them finishes after handling its response.
 */
package com.obveren.taiheapp.jobs;

import android.content.Intent;
import android.util.Base64;

import com.obveren.core.eventbus.Action;
import com.obveren.core.eventbus.EventBus;
import com.obveren.taiheapp.WXResultDispatcher;
import com.obveren.taiheapp.module.account.AouthWakeUpActivity;
import com.obveren.taiheapp.wxapi.WXEntryActivity;
import com.obveren.taiheapp.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.List;

import javax.crypto.Cipher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * OAuth for other apps (AouthWakeUpActivity) and WeChat entry activities (login and pay results).
 */
public class OtherAppsTest extends JobsTestBase {

    /**
     * Builds the request a caller would send: package names the reply's broadcast action, and
     * publicKey is a Base64 X.509-encoded RSA key.
     */
    private Intent oauthRequest(String publicKey) {
        return new Intent(app, AouthWakeUpActivity.class).putExtra("package", "com.other.app").putExtra("appId", "A1")
                .putExtra("scope", "base").putExtra("responseType", "code").putExtra("publicKey", publicKey);
    }

    /**
     * Takes the most recent broadcast; the reply action is the caller's package plus a fixed
     * suffix, so a reply meant for another package fails here.
     */
    private Intent lastResult() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent result = sent.get(sent.size() - 1);
        assertEquals("com.other.app_oauth_result_from_trc", result.getAction());
        return result;
    }

    @Test
    public void otherAppGetsAnEncryptedCodeForALoggedInUser() throws Exception {
        // A fresh key pair per run means only this test's private key can read the returned code.
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        String publicKey = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);

        launch(AouthWakeUpActivity.class, oauthRequest(publicKey));
        assertEquals("fail", lastResult().getStringExtra("result"));
        assertEquals("未登录", lastResult().getStringExtra("resultMsg"));

        login();
        final AouthWakeUpActivity oauth = launch(AouthWakeUpActivity.class, oauthRequest(publicKey));
        waitUntil(() -> oauth.isFinishing());
        Intent result = lastResult();
        assertEquals("success", result.getStringExtra("result"));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        // The code comes back as Base64 of RSA ciphertext with PKCS#1 v1.5 padding; decrypting it
        // must give the plain code.
        assertEquals("C123", new String(cipher.doFinal(Base64.decode(result.getStringExtra("code"), Base64.DEFAULT)), "UTF-8"));
        assertTrue(request("/account/openApi/openid/code").getBody().readUtf8().contains("appid=A1"));
    }

    /**
     * EventBus subscriber whose annotated method records the pay result's error code; code stays
     * null until a result is delivered.
     */
    public static class PayResultProbe {
        Integer code;

        @Action(10004)
        public void onPayResult(int code) {
            this.code = code;
        }
    }

    @Test
    public void weChatAnswersReachTheirListeners() {
        // A one-element array lets the anonymous listener record which callback ran and with what
        // value.
        final String[] login = new String[1];
        WXResultDispatcher.getInstance().setListener(new WXResultDispatcher.Callback2() {
            @Override
            public void onSuccess(BaseResp baseResp) {
                login[0] = ((SendAuth.Resp) baseResp).code;
            }

            @Override
            public void onFail(BaseResp baseResp) {
                login[0] = "fail";
            }

            @Override
            public void onCancel() {
                login[0] = "cancel";
            }
        });
        WXEntryActivity entry = launch(WXEntryActivity.class, new Intent(app, WXEntryActivity.class));
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.errCode = BaseResp.ErrCode.ERR_OK;
        auth.code = "wx-code";
        entry.onResp(auth);
        assertEquals("wx-code", login[0]);
        assertTrue(entry.isFinishing());

        PayResultProbe probe = new PayResultProbe();
        EventBus.getInstance().register(probe);
        WXPayEntryActivity payEntry = launch(WXPayEntryActivity.class, new Intent(app, WXPayEntryActivity.class));
        PayResp pay = new PayResp();
        pay.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        payEntry.onResp(pay);
        idle();
        assertEquals(Integer.valueOf(BaseResp.ErrCode.ERR_USER_CANCEL), probe.code);
        assertTrue(payEntry.isFinishing());
        // Unregistering keeps the probe from receiving events sent by later tests.
        EventBus.getInstance().unregister(probe);
    }
}
