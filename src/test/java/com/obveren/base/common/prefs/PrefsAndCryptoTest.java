/*
 * Checks three pieces of stored state. Login follows whether UserPrefs holds a token. The guide
 * shows until the recorded guide version equals the current app version. CryptoUtils yields Base64
 * RSA ciphertext that the matching private key decrypts. AppContext is initialised before each
 * test so the prefs and settings have a context to read from.
 */
package com.obveren.base.common.prefs;

import android.util.Base64;

import com.obveren.base.utils.CryptoUtils;
import com.obveren.base.utils.settings.TokenCipher;
import com.obveren.core.base.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The session store every module reads (UserPrefs), the guide rule of the start, and the password encryption of
 * login and pay.
 */
@RunWith(RobolectricTestRunner.class)
public class PrefsAndCryptoTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void loginStateFollowsTheStoredToken() {
        // Robolectric gives each test fresh shared preferences, so no token is stored yet.
        assertFalse(UserPrefs.isUserLoggedIn());
        UserPrefs.setLoginAcctName("13800138000");
        UserPrefs.setUserToken("token-1");  // AppCookieJar saves the login response's token cookie
        assertTrue(UserPrefs.isUserLoggedIn());
        assertEquals("token-1", UserPrefs.getUserToken());

        // A null token logs out but leaves the account name, which is stored apart from it.
        UserPrefs.setUserToken(null);  // logout
        assertFalse(UserPrefs.isUserLoggedIn());
        assertNull(UserPrefs.getUserToken());
        assertEquals("13800138000", UserPrefs.getLoginAcctName());  // the login screen offers the last account
    }

    @Test
    public void guideShowsOncePerVersion() {
        AppPrefs.setAppVersion("5.0.0.3");
        // With an app version set and no guide version recorded yet, the guide is due.
        assertTrue(AppPrefs.shouldShowGuide());
        UserPrefs.setGuidePageVersion(AppPrefs.getAppVersion());  // GuideActivity, when left
        assertFalse(AppPrefs.shouldShowGuide());
        AppPrefs.setAppVersion("5.1.0.0");
        assertTrue(AppPrefs.shouldShowGuide());
    }

    @Test
    public void passwordsAreRsaEncryptedWithTheServersKey() throws Exception {
        // A fresh 1024-bit pair per run; only the public half is handed to CryptoUtils, and the
        // private half is kept for decrypt.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        File der = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Pub_Key.der");
        FileOutputStream out = new FileOutputStream(der);
        // getEncoded on an RSA public key gives X.509 DER bytes, the form written to the key file
        // and, Base64-encoded without line breaks, to the settings.
        out.write(pair.getPublic().getEncoded());
        out.close();

        // login: the key file downloaded from the account server
        String sent = CryptoUtils.toBase64(CryptoUtils.encryptWithKey("abc12345".getBytes("UTF-8"), der.getPath()));
        // The login path reads the key from the file path it is given.
        assertEquals("abc12345", decrypt(pair, sent));

        // pay passwords: the key in the app's settings
        TokenCipher.putString(CryptoUtils.PUBLIC_KEY_CONFIG, Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP));
        // The pay path takes no key argument and reads the key stored under PUBLIC_KEY_CONFIG, so
        // the putString just above must run first.
        assertEquals("123456", decrypt(pair, CryptoUtils.encrypt("123456")));
    }

    /**
     * Undoes CryptoUtils' output: Base64 without line wrapping, then RSA with PKCS#1 v1.5 padding
     * under the private key; a mismatch in either step throws or garbles the text.
     */
    private static String decrypt(KeyPair pair, String base64) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        return new String(cipher.doFinal(Base64.decode(base64, Base64.NO_WRAP)), "UTF-8");
    }
}
