/*
 * Drives three base screens under Robolectric and checks what callers rely on from each.
 * FragmentHostActivity must show the passed fragment instance, or rebuild it from its class and
 * arguments. PicturesActivity must turn a gallery pick into a file callback. PermissionActivity
 * must report an already granted permission at once, or explain a refusal in a dialog. Each test
 * uses the Application that setUp hands to AppContext. It captures the Intent a static starter
 * fires, builds the target activity from that exact Intent, then feeds it results or clicks by
 * hand, so start, capture, build, respond is the order each test needs.
 */
package com.obveren.base.common;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obveren.base.activity.PermissionActivity;
import com.obveren.base.activity.PicturesActivity;
import com.obveren.base.common.base.BaseActivity2;
import com.obveren.base.common.base.BaseFragment2;
import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.core.base.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens modules open through base: FragmentHostActivity (61 callers), the picture picker, the permission gate.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {

    /**
     * Robolectric's Application for the current test, replaced in setUp before every test; started
     * intents are read from its shadow.
     */
    private Application app;

    /** A page as modules write them: state in its arguments, a listener set on the instance. */
    public static class ProbeFragment extends BaseFragment2 {
        /**
         * Kept only on the object and never put into the arguments Bundle, so a copy rebuilt from
         * class and arguments does not carry it.
         */
        Runnable listener;

        /**
         * The title goes into the arguments Bundle, the only state a page rebuilt from its class
         * can get back.
         */
        public static ProbeFragment newInstance(String title) {
            Bundle args = new Bundle();
            args.putString("title", title);
            ProbeFragment fragment = new ProbeFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateViewSafe(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // A plain TextView holding the title from the arguments; it is stored in the inherited
            // rootView field as well as returned, and getView later yields it for the casts in the
            // tests.
            TextView view = new TextView(getContext());
            view.setText(getArguments().getString("title"));
            rootView = view;
            return view;
        }
    }

    /**
     * Runs before each test, so every screen below is built against a fresh Application already
     * given to AppContext.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
    }

    /**
     * Returns whatever fragment sits in BaseActivity2.CONTAINER_ID; the cast makes it usable only
     * on activities built as FragmentHostActivity.
     */
    private static Fragment shown(Activity activity) {
        return ((FragmentHostActivity) activity).getSupportFragmentManager().findFragmentById(BaseActivity2.CONTAINER_ID);
    }

    @Test
    public void fragmentHostShowsTheGivenFragmentWithItsArguments() {
        ProbeFragment page = ProbeFragment.newInstance("我的订单");
        page.listener = new Runnable() {
            @Override
            public void run() {
            }
        };
        // a route handler starts it from a non-activity context
        FragmentHostActivity.startFragment(app, page);
        // Because the start came from the Application rather than an Activity, the captured intent
        // is expected to carry FLAG_ACTIVITY_NEW_TASK; the bit test allows other flags alongside
        // it.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(FragmentHostActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // setup runs the activity through create, start and resume, so the host has placed its
        // fragment by the time get returns.
        Activity host = Robolectric.buildActivity(FragmentHostActivity.class, started).setup().get();
        assertSame(page, shown(host));  // the very instance, listener and all
        // getView is the TextView from onCreateViewSafe, so its text shows the arguments reached
        // the page.
        assertEquals("我的订单", ((TextView) page.getView()).getText().toString());

        // the instance is gone (a second start of the same intent, as after process death): rebuilt from class + args
        Activity again = Robolectric.buildActivity(FragmentHostActivity.class, started).setup().get();
        // Building a second host from the same intent must give a different object that still
        // carries the title, so only a page recreated from its class and arguments passes the two
        // assertions below.
        ProbeFragment rebuilt = (ProbeFragment) shown(again);
        assertNotSame(page, rebuilt);
        assertEquals("我的订单", ((TextView) rebuilt.getView()).getText().toString());
    }

    @Test
    public void picturePickerHandsBackACopyOfThePickedImage() throws Exception {
        // A four-byte file in the cache directory serves as the gallery image; the same bytes are
        // compared against the delivered file at the end.
        File source = new File(app.getCacheDir(), "album.jpg");
        FileOutputStream out = new FileOutputStream(source);
        out.write(new byte[]{1, 2, 3, 4});
        out.close();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // One-element array so the anonymous callback can write back; a cancel stores a named File
        // instead of null, so a cancel fails the byte comparison rather than the null check.
        final File[] picked = new File[1];
        PicturesActivity.pickImage(caller, false, new PicturesActivity.ImagePickCallback() {
            @Override
            public void onPicked(File file) {
                picked[0] = file;
            }

            @Override
            public void onCancel() {
                picked[0] = new File("cancelled");
            }
        });
        // The intent that opens the picker comes from the caller's shadow; building
        // PicturesActivity from it makes the picker issue its own ACTION_PICK request, read from
        // the picker's shadow.
        Intent open = shadowOf(caller).getNextStartedActivity();
        PicturesActivity picker = Robolectric.buildActivity(PicturesActivity.class, open).setup().get();
        Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

        // Delivers RESULT_OK with a file Uri to the source as the pick's answer; the callback must
        // run without a looper idle, since the assertions follow directly.
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(source)));
        assertNotNull(picked[0]);
        // Equal bytes show the delivered file holds the picked image's content; the test does not
        // check its path.
        assertArrayEquals(new byte[]{1, 2, 3, 4}, java.nio.file.Files.readAllBytes(picked[0].toPath()));
        // Once the file is delivered, the picker is expected to finish itself.
        assertTrue(picker.isFinishing());
    }

    @Test
    public void permissionGateGrantsAtOnceOrExplainsARefusal() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> result = new ArrayList<>();
        PermissionActivity.PermissionCallback callback = new PermissionActivity.PermissionCallback() {
            @Override
            public void onGranted() {
                result.add("granted");
            }

            @Override
            public void onDenied(List<String> denied) {
                result.addAll(denied);
            }
        };
        // Granting CAMERA beforehand means the first request should be answered without opening
        // the gate screen, which the null next-started intent below confirms.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        PermissionActivity.requestPermission(caller, new String[]{Manifest.permission.CAMERA}, "需要相机", callback);
        // remove(0) both checks and empties the list, so the later assertions see only what the
        // second request adds.
        assertEquals("granted", result.remove(0));
        assertTrue(shadowOf(caller).getNextStartedActivity() == null);

        // READ_CONTACTS was never granted, so this request goes through PermissionActivity; this
        // overload takes a single permission string instead of an array.
        PermissionActivity.requestPermission(caller, Manifest.permission.READ_CONTACTS, "如果禁用则不能选择联系人", callback);
        Intent open = shadowOf(caller).getNextStartedActivity();
        PermissionActivity gate = Robolectric.buildActivity(PermissionActivity.class, open).setup().get();
        // The grant result -1 equals PackageManager.PERMISSION_DENIED, so the gate sees a refusal;
        // the test then expects the rationale text given to requestPermission to appear in a
        // dialog.
        gate.onRequestPermissionsResult(0x3001, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{-1});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("如果禁用则不能选择联系人", shadowOf(dialog).getMessage().toString());
        assertFalse(result.contains("granted"));
        // Pressing the negative button declines; the denial reaches the callback only after the
        // main looper runs, hence the idle before the check.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // onDenied receives the refused permission names, so the first entry is READ_CONTACTS.
        assertEquals(Manifest.permission.READ_CONTACTS, result.get(0));
        assertTrue(gate.isFinishing());
    }
}
