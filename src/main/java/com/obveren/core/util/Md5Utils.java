/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lowercase hex digits; if hashing fails, it
 * returns a value built from String.hashCode and the length instead.
 */
package com.obveren.core.util;

import java.security.MessageDigest;

public class Md5Utils {

    public static String md5(String pwd) {
        try {
            MessageDigest algorithm = MessageDigest.getInstance("MD5");
            algorithm.reset();
            algorithm.update(pwd.getBytes("UTF-8"));
            byte[] messageDigest = algorithm.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // A byte below 0x10 gets a leading zero so that every byte takes two digits: 0x0A
                // becomes "0a".
                if (Integer.toHexString(0xFF & messageDigest[i]).length() == 1) {
                    hexString.append("0").append(Integer.toHexString(0xFF & messageDigest[i]));
                } else {
                    hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
                }
            }
            return hexString.toString();
        } catch (Exception e) {
            // Fallback form is hashCode, underscore, length: "abc" gives "96354_3".
            return pwd.hashCode() + "_" + pwd.length();
        }
    }
}
