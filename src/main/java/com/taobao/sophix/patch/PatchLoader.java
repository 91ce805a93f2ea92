/*
 * Installs and loads patch jars: a new jar's SOPHIX.MF manifest is read, the jar is decrypted when
 * a key is set, copied into the active or backup patch directory, then verified and applied
 * through the dex, resource and native library patchers. Two directory pairs under files/sophix
 * swap roles, tracked by a persisted bit mask. initDirs must run before the directory accessors
 * and loading methods, since they rely on the fields it sets. When a patch already exists, the new
 * one is written to the backup pair and marked dirty, and the next main-process start swaps the
 * pairs and deletes the old ones. Outcomes go to the callback as numeric codes and, when a report
 * is given, to the patch report.
 */
package com.taobao.sophix.patch;

import android.app.Application;
import android.text.TextUtils;

import com.taobao.sophix.SophixManager;
import com.taobao.sophix.aidl.PatchCallback;
import com.taobao.sophix.core.DexPatcher;
import com.taobao.sophix.core.ResourcePatcher;
import com.taobao.sophix.core.SoPatcher;
import com.taobao.sophix.core.dex.PatchStatus;
import com.taobao.sophix.core.dex.hot.HotPatchSupport;
import com.taobao.sophix.report.PatchReport;
import com.taobao.sophix.util.FileUtils;
import com.taobao.sophix.util.Logger;
import com.taobao.sophix.util.PreferenceUtils;
import com.taobao.sophix.util.SignatureVerifier;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.ZipFile;

public class PatchLoader {

    /**
     * Bit mask persisted as SP_SOPHIX_DIR_STATE: bit 1 makes the underscore-suffixed pair active,
     * and bit 2 marks that the backup pair holds a newer patch.
     */
    private int dirState;
    /**
     * When non-empty, moveAndDecryptPatch decrypts the jar with this key before copying it; null
     * or empty copies the jar unchanged.
     */
    private String aesKey;
    /**
     * Active patch and library directories; the backup pair below receives a newer patch while an
     * older one is in place.
     */
    private File patchDir;
    private File downloadDir;
    private File libsDir;
    private File patchBackupDir;
    private File libsBackupDir;

    void initDirs() {
        Application context = SophixManager.getInstance().internal().application;
        File sophixDir = FileUtils.getDir(context.getFilesDir(), "sophix");
        downloadDir = FileUtils.getDir(sophixDir, "download");
        // A missing preference reads as 0, which makes the plain patch and libs directories
        // active.
        dirState = PreferenceUtils.getInt(context, "SP_SOPHIX_DIR_STATE", 0);
        // a dirty state swaps the active and backup directories
        if (ResultReporter.isMainProcess(context) && hasDirState(2)) {
            // Flips the active bit and clears the dirty bit in one step: 2 gives 1 and 3 gives 0,
            // so the backup pair that received the new patch becomes active. Only the main process
            // swaps and persists the result.
            dirState = (~dirState) & 3;
            PreferenceUtils.putInt(context, "SP_SOPHIX_DIR_STATE", dirState);
        }
        if (hasDirState(1)) {
            patchDir = FileUtils.getDir(sophixDir, "patch_");
            libsDir = FileUtils.getDir(sophixDir, "libs_");
            patchBackupDir = FileUtils.getDir(sophixDir, "patch");
            libsBackupDir = FileUtils.getDir(sophixDir, "libs");
        } else {
            patchDir = FileUtils.getDir(sophixDir, "patch");
            libsDir = FileUtils.getDir(sophixDir, "libs");
            patchBackupDir = FileUtils.getDir(sophixDir, "patch_");
            libsBackupDir = FileUtils.getDir(sophixDir, "libs_");
        }

        if (ResultReporter.isMainProcess(context)) {
            // Runs after the swap, so it removes the previous patch and libraries, which are now
            // the backup pair; limited to the main process.
            FileUtils.deleteDir(patchBackupDir);
            FileUtils.deleteDir(libsBackupDir);
        }
    }


    /**
     * True only when every bit of flag is set in dirState.
     */
    private boolean hasDirState(int flag) {
        return (dirState & flag) == flag;
    }

    /**
     * Persists the dirty bit but leaves the active bit alone, so the directories in use stay the
     * same until initDirs next runs in the main process.
     */
    private void markDirty() {
        Application context = SophixManager.getInstance().internal().application;
        dirState |= 2;
        PreferenceUtils.putInt(context, "SP_SOPHIX_DIR_STATE", dirState);
    }

    /**
     * Synchronized with loadPatch, so two installs or an install and a load do not interleave on
     * the same directories.
     */
    synchronized void addPatch(PatchReport report, final String srcPath, int requestVersion, PatchCallback callback, final boolean override) {
        Logger.verbose("PatchLoader", "addPatch", "path", srcPath, "patchVersion", requestVersion);
        File oldPatchFile = getPatchFile();
        boolean hasOldPatch = oldPatchFile != null && oldPatchFile.exists();
        File src = new File(srcPath);
        boolean isPatchSupportHotfix = true;
        try {
            // Support-Hot is read from the source jar before any decryption; hot loading also
            // needs PatchConfig.hotDisabled to be false and HotPatchSupport.isSupported() to
            // return true.
            isPatchSupportHotfix = Boolean.parseBoolean(readManifest(src).getValue("Support-Hot"));
            if (isPatchSupportHotfix) {
                isPatchSupportHotfix = !PatchConfig.hotDisabled && HotPatchSupport.isSupported();
            }
        } catch (Throwable throwable) {
            // Any failure to open the jar or read its manifest ends the call with code 20 and
            // sends no report.
            Logger.error("PatchLoader", "addPatch", "is aeskey wrong?", throwable);
            ResultReporter.notifyResult(callback, 20, "patch invaild, as patch not exist or is dir or not a jar compress file.");
            return;
        }
        // When a patch already sits in the active directory, the new jar goes to the backup
        // directory instead of overwriting it.
        File target = new File(hasOldPatch ? patchBackupDir : patchDir, src.getName());

        if (moveAndDecryptPatch(src, target, override, callback)) {
            if (hasOldPatch) {
                // Marks the backup as newest so that the next main-process initDirs makes it
                // active.
                markDirty();
            }
            if (report != null) {
                report.status = "100";
                SophixManager.getInstance().internal().reportPatch(report, requestVersion);
            }
            // Loads now when reloading is allowed, when no patch existed, or when the patch is not
            // hot-capable; a hot patch replacing an existing one instead waits for a relaunch and
            // code 12 is sent.
            if (PatchConfig.allowReload || !hasOldPatch || !isPatchSupportHotfix) {
                loadPatch(report, target, isPatchSupportHotfix, requestVersion, callback);
            } else {
                Logger.warn("PatchLoader", "retry load new hotfix patch, but app exist old hotfix patch, please relaunch app");
                ResultReporter.notifyResult(callback, 12, "please relaunch app to load new patch.", requestVersion);
            }
        } else {
            Logger.error("PatchLoader", "addPatch", "oops, fail to move patch");
            if (report != null) {
                report.status = "101";
                report.errorCode = 20; // 补丁无效
                SophixManager.getInstance().internal().reportPatch(report, requestVersion);
            }
            ResultReporter.notifyResult(callback, 20, "patch invaild, as patch not exist or is dir or not a jar compress file.");
        }
    }

    /**
     * Returns true only after the source has been copied to target, decrypted first when an AES
     * key is set. A missing source, a directory, or a name not ending in .jar is rejected with
     * code 20.
     */
    private boolean moveAndDecryptPatch(File src, File target, boolean override, PatchCallback callback) {
        boolean ret = false;
        if (src.exists() && !src.isDirectory() && src.getName().endsWith(".jar")) {
            if (!TextUtils.isEmpty(aesKey)) {
                Logger.debug("PatchLoader", "moveAndDecryptPatch", "decrypt begin as exist aes key");
                File decrypt = FileUtils.decrypt(src, aesKey, override);
                if (decrypt != null && decrypt.exists()) {
                    // The decrypted output is renamed within its own directory, for example a.jar
                    // gives a.jardecrypt, and that file becomes the copy source.
                    File tmp = new File(decrypt.getParent(), src.getName() + "decrypt");
                    if (decrypt.renameTo(tmp)) {
                        src = tmp;
                    } else {
                        Logger.debug("PatchLoader", "moveAndDecryptPatch", decrypt.getPath() + " fail to rename to " + tmp.getPath());
                        return false;
                    }
                } else {
                    Logger.error("PatchLoader", "moveAndDecryptPatch", "fail to decrypt patch");
                    return false;
                }
            }

            try {
                File dstFile = target.getParentFile();
                // A failed mkdirs is only logged; the copy below decides the result.
                if (!dstFile.exists() && !dstFile.mkdirs()) {
                    Logger.warn("PatchLoader", "moveAndDecryptPatch", dstFile.getPath() + " can't be created!");
                }
                FileUtils.copyFile(src, target);
                // After a successful copy, the first jar in the download directory is deleted, so
                // the downloaded copy is consumed once installed.
                File downloadedFile = getDownloadedPatchFile();
                if (downloadedFile != null && downloadedFile.exists() && !downloadedFile.delete()) {
                    Logger.warn("PatchLoader", "moveAndDecryptPatch", "fail to delete downloaded file!");
                }
            } catch (IOException ignored) {
                Logger.error("PatchLoader", "moveAndDecryptPatch", "fail to copy patch");
                return false;
            }
            ret = true;
        } else {
            ResultReporter.notifyResult(callback, 20, "patch invaild, as patch not exist or is dir or not a jar compress file.");
            Logger.error("PatchLoader", "moveAndDecryptPatch", "src patch is invaild");
        }
        return ret;
    }

    /**
     * Verifies and applies patchFile. In foreground mode the running app is prepared first and, on
     * success, its patch state is set and code 1 is sent.
     */
    synchronized void loadPatch(PatchReport report, File patchFile, boolean isPatchOnForeground, int requestVersion, PatchCallback callback) {
        if (patchFile == null || !patchFile.exists()) {
            // With no usable file, the downloaded jar is moved into patchFile's directory, or the
            // active patch directory when patchFile is null. A false canMovePatch ends the call
            // without any callback.
            if (SophixManager.getInstance().internal().canMovePatch()) {
                File downloadedPatchFile = getDownloadedPatchFile();
                if (downloadedPatchFile != null && downloadedPatchFile.exists()) {
                    File patchDir = patchFile == null ? getPatchDir() : patchFile.getParentFile();
                    patchFile = new File(patchDir, downloadedPatchFile.getName());

                    if (moveAndDecryptPatch(downloadedPatchFile, patchFile, true, callback)) {
                        // A patch taken from the download directory is applied in background mode:
                        // no prepareLoad, no setPatchState and no success callback.
                        isPatchOnForeground = false;
                    } else {
                        Logger.debug("PatchLoader", "loadPatch", "do not found any patch file to load.");
                        ResultReporter.notifyResult(callback, 14, "do not found any patch file to load.", requestVersion);
                        return;
                    }
                } else {
                    Logger.debug("PatchLoader", "loadPatch", "don't find patch downloaded: " + downloadedPatchFile);
                    ResultReporter.notifyResult(callback, 14, "do not found any patch file to load.", requestVersion);
                    return;
                }
            } else {
                Logger.verbose("PatchLoader", "loadPatch", "give up moving patch");
                return;
            }
        }

        ZipFile patch = null;
        try {
            long start = System.currentTimeMillis();
            // The signature check is skipped only in debug mode; a mismatch throws into the catch
            // below, which sends code 13.
            if (!SophixManager.getInstance().internal().isDebugMode()) {
                if (!SignatureVerifier.verify(patchFile)) {
                    throw new Exception("fail to verify patch file as patch signInfo not equal to apk signInfo");
                }
                Logger.debug("PatchLoader", "patch", "patch is legal, continue to load patch");
            } else {
                Logger.warn("PatchLoader", "patch", "skip verifyPatchLegal in debug mode");
            }

            boolean needRelaunch = false;
            boolean dexPatched = false;
            boolean soPatched = false;
            boolean resPatched = false;
            Attributes attributes = readManifest(patchFile);
            String modifiedSo = attributes.getValue("Modified-So");

            patch = new ZipFile(patchFile);

            // check version
            String version = attributes.getValue("Sophix-Version");
            // Only a Sophix-Version of exactly 2.0 is accepted; any other or missing value throws.
            if (!TextUtils.isEmpty(version) && "2.0".equals(version)) {
                // load attr
                boolean isPatchSupportHotfix = Boolean.parseBoolean(attributes.getValue("Support-Hot"));
                if (isPatchSupportHotfix) {
                    isPatchSupportHotfix = !PatchConfig.hotDisabled && HotPatchSupport.isSupported();
                }
                if (report != null) report.hotfix = isPatchSupportHotfix ? 1 : 0;

                if (isPatchOnForeground) SophixManager.getInstance().internal().prepareLoad();
                if (report != null) {
                    // Bit 1 stands for dex, 4 for resources or assets, and 2 for modified native
                    // libraries; for example, classes.dex plus Modified-So gives 3.
                    int patchType = 0;
                    if (patch.getEntry("classes.dex") != null) patchType = 1;
                    if (patch.getEntry("resources.arsc") != null ||
                            patch.getEntry("assets") != null) patchType |= 4;
                    if (!TextUtils.isEmpty(modifiedSo)) patchType |= 2;
                    report.patchType = patchType;
                }

                // load dex
                if (patch.getEntry("classes.dex") != null) {
                    Logger.debug("PatchLoader", "start patch dex file");

                    DexPatcher dexPatcher = new DexPatcher(callback, isPatchSupportHotfix);
                    dexPatcher.patch(report, patchFile, isPatchOnForeground);
                    if (dexPatcher.getStatus() == PatchStatus.PATCHED) {
                        Logger.debug("PatchLoader", "loadPatch", "load new patch success.");
                        dexPatched = true;
                        SophixManager.getInstance().internal().onDexPatched();
                        Logger.debug("PatchLoader", "finish patch dex file");
                    } else {
                        // A dex patch that does not reach PATCHED drops foreground mode, so the
                        // resource and library steps below run in background mode and no success
                        // result is sent.
                        isPatchOnForeground = false;
                        Logger.debug("PatchLoader", "did not patch dex file");
                    }
                } else {
                    // Without classes.dex, code 12 is sent at the end unless the patch loads in
                    // foreground mode.
                    needRelaunch = true;
                }

                // load resources
                if ((isPatchOnForeground && patch.getEntry("resources.arsc") != null) ||
                        patch.getEntry("assets") != null) {
                    Logger.debug("PatchLoader", "start patch res file");
                    ResourcePatcher resPatcher = new ResourcePatcher();
                    resPatcher.patch(patchFile);
                    resPatched = true;
                    Logger.debug("PatchLoader", "finish patch res file");
                }

                // load so
                if (!TextUtils.isEmpty(modifiedSo)) {
                    Logger.debug("PatchLoader", "start patch so file");
                    File patchRecord = patchFile.getParentFile();
                    // Libraries go to the libs directory paired with the patch's location: libsDir
                    // for the active patch directory and libsBackupDir otherwise, so both swap
                    // together in initDirs.
                    File libDir = (patchRecord.equals(patchDir) ? libsDir : libsBackupDir);
                    SoPatcher soPatcher = new SoPatcher(modifiedSo, patch, libDir);
                    soPatcher.patch(isPatchOnForeground);
                    soPatched = soPatcher.getStatus() == PatchStatus.PATCHED;
                    Logger.debug("PatchLoader", "finish patch so file");
                }
                if (isPatchOnForeground) {
                    SophixManager.getInstance().internal().setPatchState(isPatchSupportHotfix, dexPatched, resPatched, soPatched);
                    ResultReporter.notifyResult(callback, 1, "load new patch success.", requestVersion);

                    if (report != null) {
                        PatchReport loadedReport = new PatchReport(report.patchId, report.appVersion);
                        loadedReport.hotfix = report.hotfix;
                        loadedReport.extra = report.extra;
                        loadedReport.patchType = report.patchType;
                        loadedReport.status = "200";
                        // Cost time is counted from before signature verification, so it includes
                        // that check.
                        loadedReport.costTime = System.currentTimeMillis() - start;
                        SophixManager.getInstance().internal().reportPatch(loadedReport, requestVersion);
                    }
                } else if (needRelaunch) {
                    ResultReporter.notifyResult(callback, 12, "please relaunch app to load new patch.", requestVersion);
                }
            } else {
                throw new Exception("Require version is 2.0 but patch version is " + version);
            }
        } catch (Throwable e) {
            // Any failure in verification, manifest reading or patching is reported as code 13
            // with the exception message; a status 201 report is sent only when requestVersion is
            // not -1 and a report exists.
            Logger.debug("PatchLoader", "loadPatch", e);
            ResultReporter.notifyResult(callback, 13, e.getMessage() + ", load patch fail, please check stack trace of an exception: ", requestVersion);
            if (requestVersion != -1 && report != null) {
                PatchReport loadedReport = new PatchReport(report.patchId, report.appVersion);
                loadedReport.hotfix = report.hotfix;
                loadedReport.extra = report.extra;
                loadedReport.patchType = report.patchType;
                loadedReport.status = "201";
                SophixManager.getInstance().internal().reportPatch(loadedReport, requestVersion);
            }
        } finally {
            if (patch != null) {
                try {
                    // Close errors are only logged, so they cannot replace the result already
                    // sent.
                    patch.close();
                } catch (Throwable e) {
                    Logger.verbose("PatchLoader", "loadPatch", e);
                }
            }
        }
    }

    File getPatchFile() {
        return findJarIn(getPatchDir());
    }

    File getDownloadedPatchFile() {
        return findJarIn(getDownloadDir());
    }

    /**
     * Returns the first .jar in the order listFiles gives, which is not guaranteed, or null when
     * the directory is missing or holds no jar.
     */
    private File findJarIn(File path) {
        if (path.exists() && path.isDirectory()) {
            File[] subFiles = path.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pathname.getName().endsWith(".jar");
                }
            });
            if (subFiles != null && subFiles.length > 0) return subFiles[0];
        }
        return null;
    }

    File getDownloadDir() {
        return downloadDir;
    }

    public File getLibsDir() {
        return libsDir;
    }

    public File getPatchDir() {
        return patchDir;
    }

    /**
     * Returns the main attributes of META-INF/SOPHIX.MF. An IOException passes through unchanged,
     * while other failures are logged and rethrown as an Exception saying SOPHIX.MF is absent.
     */
    private Attributes readManifest(File patchFile) throws Throwable {
        InputStream is = null;
        // Opened outside the try, so a file that cannot be opened as a jar throws here before the
        // finally block is entered.
        JarFile jarFile = new JarFile(patchFile);
        try {
            JarEntry manifestMF = jarFile.getJarEntry("META-INF/SOPHIX.MF");
            is = jarFile.getInputStream(manifestMF);
            Manifest manifest = new Manifest(is);
            return manifest.getMainAttributes();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            Logger.debug("PatchLoader", "getPatchMFItem", e);
            throw new Exception("no exist SOPHIX.MF, perhaps use old patch tool to build patch apply in new sdk");
        } finally {
            FileUtils.closeQuietly(is);
            jarFile.close();
        }
    }

    /**
     * Removes only the active patch and libs directories; the backup pair is left for the
     * main-process initDirs to delete.
     */
    public void cleanPatchDir(boolean deleteDownloadDir) {
        Application context = SophixManager.getInstance().internal().application;
        Logger.verbose("PatchLoader", "cleanPatchDir", "clean patch dir", new File(context.getFilesDir(), "sophix").getAbsolutePath());
        FileUtils.deleteDir(patchDir);
        FileUtils.deleteDir(libsDir);
        if (deleteDownloadDir)
            FileUtils.deleteDir(downloadDir);
    }

    void copyToPatchDir() {
        // Passes the jar found by getPatchFile as the only exclusion when cleanDirExcept runs on
        // the active patch directory.
        File[] srcFiles = {getPatchFile()};
        FileUtils.cleanDirExcept(patchDir, srcFiles);
    }

    /**
     * Must be set before addPatch, or before loadPatch's download fallback, for an encrypted jar
     * to be decrypted before it is copied.
     */
    public void setAesKey(String aesKey) {
        this.aesKey = aesKey;
    }
}
