package com.obveren.taiheapp.jobs;

import android.app.AlertDialog;
import android.content.Intent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.obveren.account.fragment.PhoneRegistFragment;
import com.obveren.shopping.routing.actions.ScanCodeLauncher;
import com.obveren.taiheapp.R;
import com.obveren.taiheapp.module.finance.fragment.NoticeListFragment;
import com.obveren.taiheapp.module.trc.module.main.TrcScanCodeActivity;
import com.obveren.taiheapp.module.trc.module.main.home.TrcScanCodeLoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Scan (service scan_code, TrcScanCodeActivity): a decoded code is routed by its content.
 */
public class ScanTest extends JobsTestBase {

    private TrcScanCodeActivity scanner() {
        // Launching from the current page only queues the scanner's intent. Building the activity
        // from that intent gives a live scanner whose decode callback can be called.
        ScanCodeLauncher.registerScanCode(page());
        Intent intent = nextStarted();
        assertStarts(TrcScanCodeActivity.class, intent);
        return launch(TrcScanCodeActivity.class, intent);
    }

    private static void decoded(TrcScanCodeActivity scanner, String text) {
        // Calling onDecodeSucceeded with a ready QR result skips the camera. idle then runs the
        // main-looper work that the callback posts.
        scanner.onDecodeSucceeded(new Result(text, null, null, BarcodeFormat.QR_CODE));
        idle();
    }

    @Test
    public void decodedCodesAreRoutedByTheirContent() throws Exception {
        TrcScanCodeActivity scanner = scanner();
        decoded(scanner, "taihe://to_public_announcement");
        assertHosts(NoticeListFragment.class, nextStarted());
        assertTrue(scanner.isFinishing());

        // an own-site invite link: a logged-out user registers with the inviter's code
        final TrcScanCodeActivity inviteScanner = scanner();
        // The inviter's code R7 comes from the r parameter. It must appear as the last path
        // segment of the code lookup named below.
        decoded(inviteScanner, "https://m.shop.example/act?newUser=1&r=R7");
        waitUntil(() -> inviteScanner.isFinishing());
        Intent register = nextStarted();
        assertHosts(PhoneRegistFragment.class, register);
        request("GET", "/proxy/operation/map/code/R7");

        TrcScanCodeActivity unknown = scanner();
        decoded(unknown, "hello");
        // Text that matches no route raises an alert with a fixed message instead of starting a
        // page.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("对不起，示例App无法打开扫出的内容", shadowOf(alert).getMessage().toString());
    }

    @Test
    public void scanToLoginConfirmsOnTheAccountServer() throws Exception {
        login();
        final TrcScanCodeActivity scanner = scanner();
        decoded(scanner, "xt://ql?t=tok9");
        waitUntil(() -> scanner.isFinishing());
        // The token tok9 from the t parameter goes first to the bind call. After the confirm click
        // it goes to the commit call.
        request("GET", "/account/user/qr_code_login/method_bind?lgToken=tok9");
        Intent confirm = nextStarted();
        assertStarts(TrcScanCodeLoginActivity.class, confirm);

        final TrcScanCodeLoginActivity login = launch(TrcScanCodeLoginActivity.class, confirm);
        login.findViewById(R.id.scanLoginConfirm).performClick();
        waitUntil(() -> login.isFinishing());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        request("GET", "/account/user/qr_code_login/method_commit?lgToken=tok9");
    }
}
