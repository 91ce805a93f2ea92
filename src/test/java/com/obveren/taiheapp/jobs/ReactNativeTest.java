package com.obveren.taiheapp.jobs;

import android.content.Intent;
import android.os.Bundle;
import android.net.Uri;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.obveren.taiheapp.component.rn.AppReactPackage;
import com.obveren.taiheapp.component.rn.RnHostActivity;
import com.obveren.taiheapp.component.rn.handler.Rn2NativeBridgeHandler;
import com.obveren.taiheapp.module.finance.fragment.FeedbackFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * React Native: trcrn:// opens the RN host with its launch options; the RN pages' native modules (RN itself
 * cannot run on the JVM, so they are called directly).
 */
public class ReactNativeTest extends JobsTestBase {

    @Test
    public void rnLinkOpensTheHostWithLaunchOptions() {
        login();
        // params is JSON, URL-encoded so its braces and quotes survive the query string; its
        // orderId key ends up as a separate option.
        String params = Uri.encode("{\"orderId\":\"88\"}");
        Intent host = open("trcrn://host?module=wallet&page=bill&params=" + params);
        assertStarts(RnHostActivity.class, host);
        assertEquals("wallet", host.getStringExtra(RnHostActivity.EXTRA_BUNDLE_NAME));
        Bundle options = host.getBundleExtra(RnHostActivity.EXTRA_LAUNCH_OPTIONS);
        assertEquals("bill", options.getString("page"));
        assertEquals("tk-jobs", options.getString("token"));
        assertEquals("88", options.getString("orderId"));

        logout();
        Bundle guest = open("trcrn://host?module=wallet&page=bill").getBundleExtra(RnHostActivity.EXTRA_LAUNCH_OPTIONS);
        assertNull(guest.getString("token"));
    }

    @Test
    public void nativeModulesServeTheRnPages() {
        ReactApplicationContext context = new ReactApplicationContext(app);
        List<String> names = new ArrayList<>();
        Rn2NativeBridgeHandler bridge = null;
        // Names are collected in creation order, so the string comparison below also fixes the
        // order of the modules.
        for (NativeModule module : new AppReactPackage().createNativeModules(context)) {
            names.add(module.getName());
            if (module instanceof Rn2NativeBridgeHandler) {
                bridge = (Rn2NativeBridgeHandler) module;
            }
        }
        assertEquals("[TRCNativeBridge, TRCContactChooser, TRCTouchIDUtil, TRCPayUtil, TRCPicChooser, TRCEcardScanner]",
                names.toString());

        bridge.openUrl("taihe://to_feedback");
        idle();
        // The idle lets the routing finish before the started Intent is read.
        assertHosts(FeedbackFragment.class, nextStarted());
    }
}
