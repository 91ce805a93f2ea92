/*
 * Abstract scanning screen; subclasses implement only handleResult. Camera setup waits for the
 * preview surface. Then preview frames are requested one at a time and decoded on a shared
 * background thread, and each outcome is posted back to the main thread. A miss requests the next
 * frame, while a hit stops scanning and calls handleResult. Gallery images reach the same decoder
 * through a cache file. The scanning flag gates frame handling, refocusing and retries.
 */
package com.obveren.support.zxing;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;

import com.google.zxing.Result;
import com.obveren.core.util.ErrorReporter;
import com.obveren.core.util.ToastUtils2;
import com.obveren.support.zxing.camera.CameraManager;
import com.obveren.support.zxing.decode.BarcodeDecoder;
import com.obveren.support.zxing.decoding.DecodeCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 扫描二维码：相机预览帧或相册图片，解出后交给子类的 handleResult 处理
 * <p>
 * 资源使用应用的 R（com.obveren.support.zxing.R 中是固定的旧编号）。
 */
public abstract class CaptureActivity extends Activity implements SurfaceHolder.Callback, DecodeCallback {

    /**
     * Request code matched in onActivityResult to pick out the gallery result.
     */
    private static final int REQUEST_GALLERY = 0x5A01;

    /**
     * Static, so every instance shares one worker thread. Frame and gallery decodes run strictly
     * one after another.
     */
    private static final ExecutorService decodeExecutor = Executors.newSingleThreadExecutor();

    private final CameraManager cameraManager = new CameraManager();
    /**
     * Runs on the main looper. Each auto-focus message requests the next focus while scanning is
     * true, forming a repeating loop. The loop ends when scanning is cleared or onPause removes
     * pending messages.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == com.obveren.core.R.id.auto_focus && scanning) {
                cameraManager.requestAutoFocus(this, com.obveren.core.R.id.auto_focus);
            }
        }
    };
    /**
     * Tracks whether the preview surface exists, so onResume can either open the camera at once or
     * wait for surfaceCreated.
     */
    private boolean hasSurface;
    private boolean scanning;
    private boolean torchOn;

    /**
     * 处理解码结果。处理完要继续扫描时调用 restartPreview() 或 startScan()
     */
    protected abstract void handleResult(Result result);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(com.obveren.core.R.layout.zxing_activity_capture);
        findViewById(com.obveren.core.R.id.back_ibtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(com.obveren.core.R.id.flash_ibtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the stored torch state and passes it to the camera. A
                // RuntimeException is reported instead of crashing the screen.
                torchOn = !torchOn;
                try {
                    cameraManager.setTorch(torchOn);
                } catch (RuntimeException e) {
                    ErrorReporter.report(e);
                }
            }
        });
        findViewById(com.obveren.core.R.id.gallery_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_GALLERY);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceView surfaceView = (SurfaceView) findViewById(com.obveren.core.R.id.preview_view);
        SurfaceHolder holder = surfaceView.getHolder();
        // After a pause the surface can still exist, and then no surfaceCreated arrives, so the
        // camera is opened directly here.
        if (hasSurface) {
            initCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        // Scanning is cleared first so late frames and focus messages are ignored. Pending focus
        // messages are then dropped before the camera closes.
        stopScan();
        mainHandler.removeMessages(com.obveren.core.R.id.auto_focus);
        cameraManager.close();
        super.onPause();
    }

    private void initCamera(SurfaceHolder holder) {
        // Opening, previewing and starting the scan are one unit. Any failure is reported and
        // shown as a permission toast, and the screen is left without a preview.
        try {
            cameraManager.open(holder);
            cameraManager.startPreview();
            startScan();
        } catch (Exception e) {
            ErrorReporter.report(e);
            ToastUtils2.show("无法打开相机，请检查相机权限");
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Guarded so a repeated surfaceCreated does not open the camera twice.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    /**
     * 开始（继续）从预览帧中识别
     */
    protected void startScan() {
        if (!cameraManager.isOpen()) {
            return;
        }
        scanning = true;
        cameraManager.requestPreviewFrame(previewCallback);
        cameraManager.requestAutoFocus(mainHandler, com.obveren.core.R.id.auto_focus);
    }

    /**
     * 暂停识别（预览继续显示）
     */
    protected void stopScan() {
        // Only clears the flag. A decode already running on the worker still posts its result.
        scanning = false;
    }

    /**
     * 重新打开预览并继续识别
     */
    protected void restartPreview() {
        // Calls startPreview again, then startScan requests a fresh frame and a focus.
        cameraManager.startPreview();
        startScan();
    }

    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(final byte[] data, Camera camera) {
            Camera.Size size = cameraManager.getPreviewSize();
            // Frames are dropped while not scanning or before a preview size exists. No new frame
            // is requested in that case, so the frame loop waits for startScan.
            if (!scanning || data == null || size == null) {
                return;
            }
            // Copies the size into finals so the worker decodes against this frame's dimensions.
            // The data array is handed over as is.
            final int width = size.width;
            final int height = size.height;
            decodeExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    Result result = null;
                    // Any Throwable from decoding is reported and treated as no result, so the
                    // retry path continues.
                    try {
                        result = BarcodeDecoder.decodeRaw(data, width, height);
                    } catch (Throwable e) {
                        ErrorReporter.report(e);
                    }
                    postResult(result);
                }
            });
        }
    };

    private void postResult(final Result result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                if (result != null) {
                    onDecodeSucceeded(result);
                } else {
                    onDecodeFailed();
                }
            }
        });
    }

    @Override
    public void onDecodeSucceeded(Result result) {
        stopScan();
        handleResult(result);
    }

    @Override
    public void onDecodeFailed() {
        // Asks for the next frame only while scanning; after stopScan the loop ends here.
        if (scanning) {
            cameraManager.requestPreviewFrame(previewCallback);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a successful pick that carries a Uri. A cancelled pick leaves scanning as
        // it was.
        if (requestCode == REQUEST_GALLERY && resultCode == RESULT_OK && data != null && data.getData() != null) {
            decodeImage(data.getData());
        }
    }

    /**
     * 识别相册中的图片
     */
    private void decodeImage(final Uri uri) {
        // Frame scanning pauses while the picked image is decoded.
        stopScan();
        // The picked content is copied to one fixed cache file because decodeFile takes a path.
        // Each pick overwrites that file.
        final File file = new File(getCacheDir(), "zxing_gallery_image");
        decodeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Result result = null;
                try {
                    InputStream in = getContentResolver().openInputStream(uri);
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        in.close();
                        out.close();
                    }
                    // A failure while opening, copying or decoding leaves result null.
                    result = BarcodeDecoder.decodeFile(file.getAbsolutePath());
                } catch (Throwable e) {
                    ErrorReporter.report(e);
                }
                final Result decoded = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On a miss the user sees a toast, and camera scanning resumes through
                        // startScan.
                        if (decoded != null) {
                            onDecodeSucceeded(decoded);
                        } else {
                            ToastUtils2.show("未发现二维码");
                            startScan();
                        }
                    }
                });
            }
        });
    }
}
