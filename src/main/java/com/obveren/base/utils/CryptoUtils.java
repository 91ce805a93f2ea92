/*
 * RSA-encrypts data with PKCS#1 v1.5 padding using an X.509 DER public key. encryptWithKey reads
 * that key from a file and returns raw bytes. encrypt reads it Base64-encoded from settings
 * through TokenCipher, encodes the text as UTF-8 and Base64-encodes the result. Both share
 * toPublicKey and the private encrypt. encrypt wraps every failure in IllegalStateException, while
 * encryptWithKey lets exceptions propagate.
 */
package com.obveren.base.utils;

import android.util.Base64;

import com.obveren.base.utils.settings.TokenCipher;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 密码加密：RSA 公钥加密后 Base64 编码。
 * encryptWithKey 使用服务端下发的 DER 公钥文件；encrypt 使用应用配置中的公钥（配置项 RSA_PUBLIC_KEY，Base64 的 DER）
 */
public class CryptoUtils {

    public static final String PUBLIC_KEY_CONFIG = "RSA_PUBLIC_KEY";
    /**
     * Only a single block is encrypted: with PKCS#1 padding the input can be at most the key size
     * in bytes minus 11, so 245 bytes for a 2048-bit key, or doFinal throws.
     */
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * 失败时抛出 IllegalStateException（未配置公钥或加密出错）
     */
    public static String encrypt(String text) {
        String key = TokenCipher.getString(PUBLIC_KEY_CONFIG);
        // A missing or whitespace-only key setting fails at once, before any crypto work.
        if (key == null || key.trim().isEmpty()) {
            throw new IllegalStateException("未配置加密公钥");
        }
        try {
            PublicKey publicKey = toPublicKey(Base64.decode(key.trim(), Base64.DEFAULT));
            // A null text throws inside the try, so it also comes out as IllegalStateException.
            return toBase64(encrypt(text.getBytes("UTF-8"), publicKey));
        } catch (Exception e) {
            throw new IllegalStateException("加密失败", e);
        }
    }

    /**
     * 用 DER 格式的公钥文件加密
     */
    public static byte[] encryptWithKey(byte[] data, String derFilePath) throws Exception {
        // Reads the whole key file before encrypting; file, key and data-size errors reach the
        // caller unchanged.
        return encrypt(data, toPublicKey(readFile(new File(derFilePath))));
    }

    public static String toBase64(byte[] data) {
        // A null input returns null instead of throwing.
        if (data == null) {
            return null;
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    private static byte[] encrypt(byte[] data, PublicKey publicKey) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return cipher.doFinal(data);
    }

    private static PublicKey toPublicKey(byte[] der) throws Exception {
        // X509EncodedKeySpec expects a SubjectPublicKeyInfo DER structure, not a bare PKCS#1 RSA
        // key.
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
    }

    private static byte[] readFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] bytes = new byte[(int) file.length()];
            int offset = 0;
            // Loops because read may return fewer bytes than asked for; if the stream ends early,
            // the remaining bytes stay zero.
            while (offset < bytes.length) {
                int read = in.read(bytes, offset, bytes.length - offset);
                if (read < 0) {
                    break;
                }
                offset += read;
            }
            return bytes;
        } finally {
            in.close();
        }
    }
}
