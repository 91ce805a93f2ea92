package com.taobao.sophix.util;

import android.app.Application;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.taobao.sophix.SophixManager;

import java.io.File;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Stand-in for the Sophix SDK's patch signature check (com.taobao.sophix.util.SignatureVerifier): a patch is legal
 * only when every file in it is signed with a certificate the app itself is signed with. Nothing else passes.
 */
public class SignatureVerifier {

    public static boolean verify(File patchFile) {
        JarFile jar = null;
        try {
            Application app = SophixManager.getInstance().internal().application;
            Signature[] appSignatures = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (appSignatures == null || appSignatures.length == 0) {
                return false;
            }
            jar = new JarFile(patchFile, true);
            boolean checked = false;
            byte[] buffer = new byte[8192];
            Enumeration<JarEntry> entries = jar.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
                    continue;
                }
                // an entry's certificates are known only after it is read to the end
                InputStream in = jar.getInputStream(entry);
                while (in.read(buffer) != -1) {
                }
                in.close();
                if (!signedBy(entry.getCertificates(), appSignatures)) {
                    return false;
                }
                checked = true;
            }
            return checked;
        } catch (Throwable e) {
            Logger.error("SignatureVerifier", "verify", patchFile, e);
            return false;
        } finally {
            if (jar != null) {
                try {
                    jar.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    private static boolean signedBy(Certificate[] certificates, Signature[] appSignatures) throws Exception {
        if (certificates == null) {
            return false;
        }
        for (Certificate certificate : certificates) {
            for (Signature signature : appSignatures) {
                if (Arrays.equals(certificate.getEncoded(), signature.toByteArray())) {
                    return true;
                }
            }
        }
        return false;
    }
}
