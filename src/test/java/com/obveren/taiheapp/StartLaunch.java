package com.obveren.taiheapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obveren.base.activity.SchemeActivity;
import com.obveren.base.common.prefs.AppPrefs;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.taiheapp.module.finance.activity.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (kept out of the default test run: not named *Test):
 * <pre>mvn -B test -Dtest=StartLaunch [-Duri=taihe://...] [-Ddata=folder] [-Dguide=seen] [-Dlogin=token] [-Dpng=file]</pre>
 * Robolectric does the host's part: TestThApplication starts the server stand-in with the data folder
 * (default stubs/standin/data) and writes config.txt, then the app (ThApplication, from the manifest) starts.
 * This launcher starts LaunchActivity (or dispatches -Duri through SchemeActivity), follows the screens the app opens
 * by itself, prints the visible texts of the screen it lands on and writes a PNG of it (default target/start.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartLaunch {

    @Test
    public void start() throws Exception {
        // An unset or empty -Duri starts LaunchActivity; any other value is sent through
        // SchemeActivity as an ACTION_VIEW intent, the way a pushed link arrives.
        String uri = System.getProperty("uri");
        // The guide and login prefs are written before any activity is built, so they are already
        // in place when the first screen starts.
        if ("seen".equals(System.getProperty("guide"))) {
            UserPrefs.setGuidePageVersion(AppPrefs.getAppVersion());
        }
        if (System.getProperty("login") != null) {
            UserPrefs.setUserToken(System.getProperty("login"));
        }
        Activity screen = uri == null || uri.isEmpty()
                ? Robolectric.buildActivity(LaunchActivity.class).setup().get()
                : Robolectric.buildActivity(SchemeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup().get();

        // follow what the app starts by itself (splash delay, countdown, routes), letting its requests answer
        long quietSince = System.currentTimeMillis();
        // The loop ends after 3 s of wall-clock time with no new screen; each screen that starts
        // resets the count.
        while (System.currentTimeMillis() - quietSince < 3000) {
            // Each turn moves the main looper's clock on by 100 ms, so a splash delay or countdown
            // runs out without waiting for it in real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // getNextStartedActivity consumes the intent, so each started screen is built only
            // once. Intents without a component are skipped.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                // The newest screen becomes the one captured. Earlier screens stay as they are.
                screen = Robolectric.buildActivity(cls, next).setup().get();
                quietSince = System.currentTimeMillis();
            }
            // The short real sleep gives background threads, such as HTTP calls, time to answer.
            Thread.sleep(20);
        }

        View root = screen.getWindow().getDecorView();
        // A dialog is drawn only if it is still showing once the screens settle.
        Dialog dialog = ShadowDialog.getLatestDialog();
        boolean dialogShown = dialog != null && dialog.isShowing();
        // 360dp x 640dp at xhdpi (2x) gives 720 x 1280 px, matching the @Config qualifiers.
        int width = 720, height = 1280;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        System.out.println("=== screen: " + screen.getClass().getName() + (uri == null ? "" : " (" + uri + ")"));
        printTexts(root);
        if (dialogShown) {
            View d = dialog.getWindow().getDecorView();
            // AT_MOST lets the dialog keep its own size. It is then centred: a 600 x 400 dialog
            // lands at (60, 440).
            d.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
            d.layout(0, 0, d.getMeasuredWidth(), d.getMeasuredHeight());
            Canvas canvas = new Canvas(bitmap);
            // Alpha 0x80 (128 of 255) dims the screen under the dialog by about half.
            canvas.drawARGB(0x80, 0, 0, 0);
            canvas.translate((width - d.getMeasuredWidth()) / 2f, (height - d.getMeasuredHeight()) / 2f);
            d.draw(canvas);
            System.out.println("=== dialog: " + dialog.getClass().getName());
            printTexts(d);
        }
        File png = new File(System.getProperty("png", "target/start.png"));
        // getAbsoluteFile gives a bare file name such as "start.png" a parent directory to create.
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== png: " + png.getAbsolutePath());
    }

    /** Prints the texts of the views that are on screen (not hidden, not on an off-screen page). */
    private static void printTexts(View view) {
        // A view that is hidden, or that has no part on screen (such as an off-screen page), is
        // skipped together with all its children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Texts that are blank once trimmed are not printed.
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
