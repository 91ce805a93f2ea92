/*
 * Runs a full SophixManager start under Robolectric and checks the load-status callbacks it
 * reports, recorded as "code info" strings in results. With no patch file on disk, one result with
 * code 6 is expected. With an unsigned jar written into the app's files directory beforehand, code
 * 13 is expected first and then code 6.
 */
package com.taobao.sophix;

import android.app.Application;

import com.taobao.sophix.listener.PatchLoadStatusListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Hot patch: the start (as ThApplication's initSophix / loadSophixPatch) loads the patch on the device through
 * PatchLoader and asks the patch server for a new one; the server stand-in has none. A patch not signed as the app
 * is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class HotPatchTest {

    private Application app;
    /**
     * Each onLoad call appends one entry, so the assertions can check both how many callbacks
     * arrived and their order.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private void start() {
        // The setters chain into initialize(), so the listener is registered before initialize
        // runs, and the query for a new patch is made only after it.
        SophixManager.getInstance().setContext(app)
                .setAppVersion("5.0.0.3")
                .setAesKey(null)
                .setEnableDebug(false)
                .setPatchLoadStatusStub(new PatchLoadStatusListener() {
                    @Override
                    public void onLoad(int mode, int code, String info, int handlePatchVersion) {
                        // mode and handlePatchVersion are dropped; only code and info reach the
                        // assertions.
                        results.add(code + " " + info);
                    }
                }).initialize();
        SophixManager.getInstance().queryAndLoadNewPatch();
    }

    @Test
    public void startFindsNoNewPatch() {
        start();
        // The assertions run straight after start() without idling the looper, so they expect
        // every callback to have arrived by then.
        assertEquals(1, results.size());
        // Passing the entry as the failure message shows the actual code and info when the prefix
        // does not match.
        assertTrue(results.get(0), results.get(0).startsWith("6 there is not any new patch"));
    }

    @Test
    public void aPatchNotSignedAsTheAppIsRefused() throws Exception {
        File dir = new File(app.getFilesDir(), "sophix/patch");
        dir.mkdirs();
        // The jar is written without any signature entries, so it carries no signature matching
        // the app.
        JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(dir, "patch.jar")));
        jar.putNextEntry(new ZipEntry("META-INF/SOPHIX.MF"));
        jar.write("Manifest-Version: 1.0\nSophix-Version: 2.0\nSupport-Hot: true\n\n".getBytes("UTF-8"));
        jar.putNextEntry(new ZipEntry("classes.dex"));
        jar.write(new byte[]{1, 2, 3});
        jar.close();

        start();
        // The first entry is the refusal of the local file with code 13; the second has code 6, as
        // in startFindsNoNewPatch.
        assertEquals(2, results.size());
        assertTrue(results.get(0), results.get(0).startsWith("13 fail to verify patch file"));
        assertTrue(results.get(1).startsWith("6 "));
    }
}
