package com.taobao.sophix.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the Sophix SDK's file helper (com.taobao.sophix.util.FileUtils), the members PatchLoader calls:
 * patch directories, copy, delete, and AES decryption of an encrypted patch.
 */
public class FileUtils {

    /**
     * The directory name under parent, created when missing
     */
    public static File getDir(File parent, String name) {
        File dir = new File(parent, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static void deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDir(child);
                } else {
                    child.delete();
                }
            }
        }
        dir.delete();
    }

    /**
     * Deletes everything in dir except the given files
     */
    public static void cleanDirExcept(File dir, File[] keep) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        List<File> kept = Arrays.asList(keep);
        for (File child : children) {
            if (kept.contains(child)) {
                continue;
            }
            if (child.isDirectory()) {
                deleteDir(child);
            } else {
                child.delete();
            }
        }
    }

    public static void copyFile(File src, File dst) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            copy(in, out);
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * Decrypts an AES (ECB, PKCS5 padding) encrypted patch with aesKey into "name.dec" beside it; an existing result is
     * kept unless override. Null when it cannot be decrypted.
     */
    public static File decrypt(File src, String aesKey, boolean override) {
        File dst = new File(src.getParentFile(), src.getName() + ".dec");
        if (dst.exists() && !override) {
            return dst;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey.getBytes("UTF-8"), "AES"));
            in = new CipherInputStream(new FileInputStream(src), cipher);
            out = new FileOutputStream(dst);
            copy(in, out);
            return dst;
        } catch (Exception e) {
            Logger.error("FileUtils", "decrypt", src, e);
            closeQuietly(out);
            out = null;
            dst.delete();
            return null;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
