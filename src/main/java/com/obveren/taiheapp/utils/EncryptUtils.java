/*
 * RSA-encrypts a string with a public key given as Base64 X.509 text and returns the ciphertext as
 * single-line Base64, or null after reporting any error.
 */
package com.obveren.taiheapp.utils;

import android.util.Base64;

import com.obveren.core.util.ErrorReporter;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 用第三方应用给的RSA公钥（Base64的X.509）加密，结果Base64编码
 */
public class EncryptUtils {

    public static String encrypt(String publicKey, String data) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey.trim(), Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // PKCS#1 v1.5 padding limits the plaintext to the key size in bytes minus 11, for
            // example 117 bytes for a 1024-bit key; longer data throws and the method returns
            // null.
            return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            ErrorReporter.report(e);
            return null;
        }
    }
}
