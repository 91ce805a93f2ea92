/*
 * Encodes a QR code with zxing's QRCodeWriter into a white bitmap, then gives it to Scanner, a
 * CaptureActivity subclass, in two ways. The first is a YUV preview frame through the shadow
 * Camera, the second a PNG returned from the gallery pick intent. Scanner stores the decoded
 * Result, so the tests poll it with waitUntil, which runs main-looper tasks between checks.
 * cameraOf uses reflection on private fields to reach the Camera the activity opened. Native
 * graphics mode makes Bitmap pixels real, so the decoder sees the drawn code.
 */
package com.obveren.support.zxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obveren.core.base.AppContext;
import com.obveren.support.zxing.camera.CameraManager;
import com.obveren.support.zxing.decode.BarcodeDecoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * QR codes made by zxing are read by CaptureActivity from a camera preview frame and from an album picture
 * (BarcodeDecoder.decodeRaw / decodeFile).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest {

    /**
     * The text encoded into every test picture, and compared with the decoded result.
     */
    private static final String CODE = "trc://bind_ecard?ecardNo=10000000000000000001";

    /** The screen the app derives from CaptureActivity; it keeps what handleResult gets. */
    public static class Scanner extends CaptureActivity {
        /**
         * Stays null until a code is decoded, so the tests take null to mean nothing was handled.
         */
        Result result;

        @Override
        protected void handleResult(Result result) {
            this.result = result;
        }
    }

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    /** A white picture of the given size with the QR code in its middle. */
    private static Bitmap picture(String text, int width, int height) throws Exception {
        // Leaves a 20 px white margin on each side of the shorter edge. For 240 x 240, size is 200
        // and the code is drawn from (20, 20).
        int size = Math.min(width, height) - 40;
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.WHITE);
        int left = (width - size) / 2;
        int top = (height - size) / 2;
        // Copies the matrix one module pixel to one bitmap pixel, offset to the centre; unset
        // cells stay white.
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                if (matrix.get(x, y)) {
                    bitmap.setPixel(left + x, top + y, Color.BLACK);
                }
            }
        }
        return bitmap;
    }

    /**
     * Waits up to 10 s of wall-clock time, running queued main-looper tasks and sleeping 10 ms
     * between checks. Decoding may post its result from another thread.
     */
    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }

    /**
     * Reads the private cameraManager field, then that manager's private camera. Renaming either
     * field makes getDeclaredField throw. Until the surface has been created, the result may be
     * null.
     */
    private static Camera cameraOf(CaptureActivity activity) throws Exception {
        Field manager = CaptureActivity.class.getDeclaredField("cameraManager");
        manager.setAccessible(true);
        Field camera = CameraManager.class.getDeclaredField("camera");
        camera.setAccessible(true);
        return (Camera) camera.get(manager.get(activity));
    }

    @Test
    public void scannerReadsQrCodeFromCameraFrame() throws Exception {
        final Scanner scanner = Robolectric.buildActivity(Scanner.class).setup().get();
        SurfaceView preview = (SurfaceView) scanner.findViewById(com.obveren.core.R.id.preview_view);
        // The preview camera is opened from this callback, so cameraOf and the preview size are
        // read only after it.
        scanner.surfaceCreated(preview.getHolder());     // the system creates the preview surface
        Camera camera = cameraOf(scanner);
        Camera.Size size = camera.getParameters().getPreviewSize();

        // a frame without a code: nothing is handled and the next frame is asked for
        byte[] blank = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(blank, (byte) 0xFF);
        shadowOf(camera).invokePreviewCallback(blank);
        shadowOf(Looper.getMainLooper()).idle();

        // The bitmap is the preview size, so the YUV frame matches the buffer size the decoder
        // expects.
        byte[] frame = BarcodeDecoder.bitmapToYuv(size.width, size.height, picture(CODE, size.width, size.height)).clone();
        shadowOf(camera).invokePreviewCallback(frame);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return scanner.result != null;
            }
        });
        assertEquals(CODE, scanner.result.getText());
        assertEquals(BarcodeFormat.QR_CODE, scanner.result.getBarcodeFormat());
    }

    @Test
    public void scannerReadsQrCodeFromAlbumPicture() throws Exception {
        final Scanner scanner = Robolectric.buildActivity(Scanner.class).setup().get();
        File withCode = new File(scanner.getCacheDir(), "qr.png");
        File withoutCode = new File(scanner.getCacheDir(), "blank.png");
        save(picture(CODE, 240, 240), withCode);
        Bitmap blank = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        new Canvas(blank).drawColor(Color.WHITE);
        save(blank, withoutCode);

        // The gallery button must start an ACTION_PICK for a result; the same pick intent is
        // answered twice below.
        scanner.findViewById(com.obveren.core.R.id.gallery_tv).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(scanner).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // The blank picture first: the only sign of failure is a toast, and result must stay null.
        shadowOf(scanner).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(withoutCode)));
        // Toast text is null until a toast is shown, so any text means the decode attempt
        // finished.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("未发现二维码", ShadowToast.getTextOfLatestToast());
        assertNull(scanner.result);

        shadowOf(scanner).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(withCode)));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return scanner.result != null;
            }
        });
        assertEquals(CODE, scanner.result.getText());
    }

    private static void save(Bitmap bitmap, File file) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        // For PNG the quality argument is ignored, since the format is lossless.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
