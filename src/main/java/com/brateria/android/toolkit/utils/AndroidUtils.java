/*
 * Static helpers that convert between density-independent and physical pixels, probe for root
 * access through su, read a raw resource as UTF-8 text, and hash the installed APK or any file
 * through FileHasher.
 */
package com.brateria.android.toolkit.utils;

import android.content.Context;

import com.brateria.android.toolkit.security.FileHasher;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Android常用方法
 *
 */
public class AndroidUtils {

    /**
     * Multiplies by the display density and adds 0.5 before truncating, which rounds positive
     * values: 7 dip at density 1.5 is 10.5, and adding 0.5 gives 11.
     */
    public static int dipToPx(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Inverse of dipToPx with the same rounding: 25 px at density 1.5 is 16.67, and adding 0.5
     * truncates to 17.
     */
    public static int pxToDip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Same computation as pxToDip; dpToPx below matches dipToPx.
     */
    public static int pxToDp(Context context, float pxValue) {
        final float dp = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / dp + 0.5f);
    }

    public static int dpToPx(Context context, float dpValue) {
        final float dp = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * dp + 0.5f);
    }

    /**
     * Writes the command and then exit to an su shell and waits for the process to end, so the
     * returned stream holds all of the command's output; the call blocks until su exits.
     */
    private static DataInputStream execAsRoot(String cmd) throws Exception {
        Process ps = Runtime.getRuntime().exec("su");
        DataOutputStream dos = new DataOutputStream(ps.getOutputStream());
        DataInputStream dis = new DataInputStream(ps.getInputStream());
        dos.writeBytes(cmd + "\n");
        dos.flush();
        dos.writeBytes("exit\n");
        dos.flush();
        ps.waitFor();
        return dis;
    }

    /**
     * True only when su ran the listing and printed at least one line; a missing su binary or any
     * other exception gives false.
     */
    public static boolean isRooted() {
        boolean rootget = false;
        try {
            DataInputStream dis = execAsRoot("ls /data/");
            if (dis.readLine() != null) {
                rootget = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootget;
    }

    /**
     * 读取Raw目录下资源文件
     */
    public static String readRawResource(Context context, int resId) {
        // The buffer is sized from available() and filled by a single read; the whole resource
        // comes back as text, or null if reading fails.
        InputStream is = context.getResources().openRawResource(resId);
        String str = null;
        try {
            int len = is.available();
            byte[] buffer = new byte[len];
            is.read(buffer);
            str = new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 获取当前应用程序apk文件的校验值
     */
    public static String getApkChecksum(Context context) {

        // Hashes the APK at the app's package resource path; returns null if hashing throws.
        String apkPath = context.getApplicationContext().getPackageResourcePath();
        File file = new File(apkPath);

        String ret = null;
        try {
            ret = FileHasher.hashFile(file);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * 获取文件校验值
     */
    public static String getFileChecksum(String filePath) {
        File file = new File(filePath);

        String ret = null;
        try {
            ret = FileHasher.hashFile(file);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

}
