/*
 * Robolectric tests for the com.brateria.android toolkit. setUp starts AppContext and a fresh
 * Activity for each test. Formatting helpers are checked by returned value, and BaseHttpRequest by
 * a real form POST to the shared local test server plus the request that server records.
 * PhotoFragment is checked by the intents it starts and AndroidUtils by a file digest.
 * AlertHelper, SlipButton and LockPatternView are driven by clicks and by synthetic touches from
 * touch(), and the main looper is idled after layout or dismissal so posted work runs before the
 * asserts.
 */
package com.brateria.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brateria.android.common.widget.LockPatternView;
import com.brateria.android.common.widget.SlipButton;
import com.brateria.android.common.widget.dialog.AlertHelper;
import com.brateria.android.format.CurrencyFormat;
import com.brateria.android.format.DateUtil;
import com.brateria.android.format.MaskUtil;
import com.brateria.android.http.BaseHttpRequest;
import com.brateria.android.photo.PhotoFragment;
import com.brateria.android.toolkit.security.PatternEncoder;
import com.brateria.android.toolkit.utils.AndroidUtils;
import com.obveren.core.base.AppContext;

import org.apache.http.client.methods.HttpPost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;
import standin.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The com.brateria.android toolkit — formatting, HTTP posts, photo picking, checksums and the widgets the app uses.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolkitTest {

    private Activity activity;

    @Before
    public void setUp() {
        // AppContext is initialised with the test application before any toolkit call, since the
        // toolkit code reads it.
        AppContext.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void formatsMoneyDatesAndMasks() {
        // Fen strings are divided by 100 with two decimals and no grouping: "123456" gives
        // "1234.56", and "1000000000" gives "10000000.00" without an exponent. A non-integer input
        // such as "12.5" gives an empty string.
        assertEquals("1234.56", CurrencyFormat.fenToYuan("123456"));
        assertEquals("10000000.00", CurrencyFormat.fenToYuan("1000000000"));
        assertEquals("", CurrencyFormat.fenToYuan("12.5"));
        // The reverse direction multiplies by 100, so 1.2 yuan becomes "120".
        assertEquals("120", CurrencyFormat.yuanToFen("1.2"));
        assertEquals("壹仟贰佰叁拾肆元伍角陆分", CurrencyFormat.toChineseAmount("1234.56"));
        // The double overload agrees with the string form. In 100010.5 the empty thousands and
        // hundreds collapse into one 零, and a zero fen digit adds no 分. A value of 0 gives 零元整,
        // and text that is not a number gives an empty string.
        assertEquals("壹拾万零壹拾元伍角", CurrencyFormat.toChineseAmount(100010.5));
        assertEquals("零元整", CurrencyFormat.toChineseAmount("0"));
        assertEquals("", CurrencyFormat.toChineseAmount("abc"));
        // Groups thousands with commas and keeps two decimals, so .891 becomes .89. An empty input
        // gives "0.00".
        assertEquals("1,234,567.89", CurrencyFormat.formatThousands("1234567.891"));
        assertEquals("0.00", CurrencyFormat.formatThousands(""));

        assertEquals("2023-01-05", DateUtil.reformatDate("20230105", "yyyyMMdd", "yyyy-MM-dd"));
        // Parsing is strict: 30 February gives null instead of rolling over into March, and text
        // that does not match the input pattern also gives null.
        assertNull(DateUtil.reformatDate("20230230", "yyyyMMdd", "yyyy-MM-dd"));
        assertNull(DateUtil.reformatDate("2023-01-05", "yyyyMMdd", "yyyy-MM-dd"));

        // Characters from index 3 up to index 7 are replaced: in the 11-character string,
        // positions 3 to 6 become four asterisks. When the end index lies past the string length,
        // as with "138" and end 7, the input comes back unchanged.
        assertEquals("138****5678", MaskUtil.maskString("13812345678", 3, 7));
        assertEquals("138", MaskUtil.maskString("138", 2, 7));
    }

    /** A form POST through BaseHttpRequest (legacy HttpClient) to the server stand-in. */
    @Test
    public void postsFormThroughBaseHttpRequest() throws Exception {
        // The server is shared between tests, so requests left by earlier tests are drained with a
        // 1 ms timeout until none remain. Otherwise takeRequest below could return an older
        // request.
        Server server = Server.shared(new File("src/test/resources/com/brateria/android/server"));
        while (server.takeRequest(1, TimeUnit.MILLISECONDS) != null) {
            // drop what earlier tests sent
        }
        final String base = server.url();
        // Both the HTTP and the HTTPS URL point to the same plain path on the local server.
        // prepareRequest and addCommonParams are checked through the header and the form fields
        // the server records.
        BaseHttpRequest request = new BaseHttpRequest() {
            @Override
            protected void prepareRequest(HttpPost httpPost) {
                httpPost.addHeader("platform", "android");
            }

            @Override
            protected String getHttpUrl() {
                return base + "brateria/login";
            }

            @Override
            protected void addCommonParams(HashMap<String, String> params) {
                params.put("channel", "app");
            }

            @Override
            protected String getHttpsUrl() {
                return base + "brateria/login";
            }
        };
        HashMap<String, String> params = new HashMap<>();
        params.put("user", "13800138000");
        String body = request.postToDefaultUrl(params);
        // The body is passed as the failure message so a wrong response shows up in the test
        // report.
        assertTrue(body, body.contains("登录成功"));
        RecordedRequest recorded = server.takeRequest();
        assertEquals("POST", recorded.getMethod());
        assertEquals("android", recorded.getHeader("platform"));
        String form = recorded.getBody().readUtf8();
        // The form must hold both the common channel parameter added by addCommonParams and the
        // caller's own user parameter.
        assertTrue(form, form.contains("channel=app") && form.contains("user=13800138000"));

        // 404 answers null
        assertNull(request.postTo(base + "brateria/none", new HashMap<String, String>()));
    }

    @Test
    public void photoFragmentStartsCameraAndPicker() {
        android.support.v4.app.FragmentActivity host = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        PhotoFragment fragment = new PhotoFragment();
        // The fragment is added without a view and committed with commitNow, so it is attached
        // before takePhoto starts an activity for a result.
        host.getSupportFragmentManager().beginTransaction().add(fragment, "photo").commitNow();

        fragment.takePhoto(7);
        Intent capture = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The capture intent must ask the camera to write into the file that getPhotoFile()
        // returns, given as a file Uri. Request codes 7 and 8 are not checked.
        assertEquals(android.net.Uri.fromFile(fragment.getPhotoFile()), capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        fragment.pickImage(8);
        Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
    }

    @Test
    public void fileChecksumIsMd5() throws Exception {
        File file = new File(activity.getCacheDir(), "hello.txt");
        FileOutputStream out = new FileOutputStream(file);
        // Writes the five UTF-8 bytes of "hello" into the cache directory; the expected value is
        // their digest as 32 lowercase hex characters.
        out.write("hello".getBytes("UTF-8"));
        out.close();
        assertEquals("5d41402abc4b2a76b9719d911017c592", AndroidUtils.getFileChecksum(file.getAbsolutePath()));
    }

    @Test
    public void alertHelperShowsDialogAndLeavesClosingToTheCaller() {
        final List<String> clicks = new ArrayList<>();
        // The first text and listener become the negative (left) button and the second pair the
        // positive (right) one. Only the left listener dismisses the dialog itself.
        AlertHelper.show(activity, "确定退出登录?", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks.add("left");
                AlertHelper.dialog.dismiss();
            }
        }, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks.add("right");
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertSame(dialog, AlertHelper.dialog);
        // Both static fields, dialog and currentDialog, must point to the dialog just shown.
        assertSame(dialog, AlertHelper.currentDialog);
        assertTrue(dialog.isShowing());
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        assertEquals("确定退出登录?", message.getText().toString());

        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Clicking the positive button runs its listener but does not close the dialog; closing is
        // left to the listener.
        assertTrue("the caller closes it", dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Dismissal runs through the main looper, so it is idled before isShowing is read. The
        // recorded order is the click order: right, then left.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[right, left]", clicks.toString());
        assertFalse(dialog.isShowing());

        // message + one button: a "取消" that closes the dialog
        AlertHelper.showConfirm(activity, "0000-00000", "拨打", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // showConfirm also stores its dialog in AlertHelper.dialog. Given only one button, it adds
        // a "取消" negative button that closes the dialog without the caller's help.
        AlertDialog confirm = (AlertDialog) AlertHelper.dialog;
        assertEquals("取消", confirm.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals("拨打", confirm.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(confirm.isShowing());
    }

    @Test
    public void slipButtonReportsSetStateAndTogglesOnTap() {
        SlipButton button = new SlipButton(activity);
        // A fixed 150x90 size plus an idle looper gives the button a laid-out size before touches
        // arrive.
        activity.setContentView(button, new FrameLayout.LayoutParams(150, 90));
        shadowOf(Looper.getMainLooper()).idle();
        final List<Boolean> changes = new ArrayList<>();
        button.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void onChanged(boolean checkState) {
                changes.add(checkState);
            }
        });
        // Setting the state by code also notifies the listener, here with true.
        button.setHistoryChosen(true);
        assertEquals("[true]", changes.toString());
        // A down/up pair only 2 px apart counts as a tap, which flips the state from true to
        // false.
        touch(button, MotionEvent.ACTION_DOWN, 20, 20);
        touch(button, MotionEvent.ACTION_UP, 22, 20);
        assertEquals("[true, false]", changes.toString());

        button.setEnabled(false);
        touch(button, MotionEvent.ACTION_DOWN, 20, 20);
        touch(button, MotionEvent.ACTION_UP, 22, 20);
        // While the button is disabled, the same tap neither toggles it nor notifies the listener.
        assertEquals("[true, false]", changes.toString());
    }

    /** A drag over the 3x3 grid gives the cells in order (skipped middle cells included) and the gesture password hash. */
    @Test
    public void lockPatternViewDetectsDrawnPattern() {
        LockPatternView view = new LockPatternView(activity);
        // On a 300x300 view, the 3x3 cells are 100 px wide, giving the centres listed below.
        activity.setContentView(view, new FrameLayout.LayoutParams(300, 300));
        shadowOf(Looper.getMainLooper()).idle();
        final List<String> detected = new ArrayList<>();
        final int[] started = new int[1];
        view.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
                started[0]++;
            }

            @Override
            public void onPatternCleared() {
            }

            @Override
            public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
            }

            @Override
            public void onPatternDetected(List<LockPatternView.Cell> pattern) {
                detected.add(LockPatternView.patternToString(pattern));
            }
        });
        // cell centres are at 50, 150, 250
        touch(view, MotionEvent.ACTION_DOWN, 50, 50);      // (0,0)
        touch(view, MotionEvent.ACTION_MOVE, 250, 50);     // (0,2), passing (0,1)
        touch(view, MotionEvent.ACTION_MOVE, 250, 250);    // (2,2), passing (1,2)
        touch(view, MotionEvent.ACTION_UP, 250, 250);
        assertEquals(1, started[0]);
        // Cells are numbered row * 3 + column. The path (0,0), (0,1), (0,2), (1,2), (2,2) gives 0,
        // 1, 2, 5, 8, and the start is reported only once.
        assertEquals("[01258]", detected.toString());
        assertEquals(PatternEncoder.encode("01258"), PatternEncoder.encode(detected.get(0)));
        // The encoding is deterministic, always 40 characters long, and changes when a cell is
        // dropped.
        assertEquals(40, PatternEncoder.encode("01258").length());
        assertFalse(PatternEncoder.encode("01258").equals(PatternEncoder.encode("0125")));
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and the meta state is 0. The event comes from the
        // MotionEvent pool and is recycled after dispatch.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
