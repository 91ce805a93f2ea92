/*
 * Computes a file's MD5 digest by streaming it through an 8 KB buffer, and returns it as 32
 * lowercase hex characters.
 */
package com.brateria.android.toolkit.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件校验值（MD5，小写十六进制）
 */
public class FileHasher {

    public static String hashFile(File file) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
        } finally {
            // Closing in finally releases the file handle even when a read throws.
            in.close();
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            // Masking with 0xff turns a negative byte into 0..255, so %02x prints exactly two
            // digits; for example, -1 becomes ff.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
