/*
 * Wraps the legacy android.hardware.Camera for barcode scanning. open attaches the camera to a
 * SurfaceHolder, and startPreview and stopPreview switch the preview on and off while a flag
 * records its state. Frame and autofocus requests are dropped unless the preview is running, so
 * the needed order is open, then startPreview, then requests. The torch and preview-size calls
 * need only an open camera. close stops the preview before releasing the camera, and one
 * CameraAutoFocusHandler instance is reused for every focus request.
 */
package com.obveren.support.zxing.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 扫码用的相机：打开、预览、取一帧、自动对焦、闪光灯
 */
public class CameraManager {

    private Camera camera;
    /**
     * True between startPreview and stopPreview; it stops double starts and stops and gates frame
     * and focus requests.
     */
    private boolean previewing;
    private final CameraAutoFocusHandler autoFocusHandler = new CameraAutoFocusHandler();

    /**
     * 打开后置相机并把预览显示到 holder 上
     */
    public void open(SurfaceHolder holder) throws IOException {
        // An already-open camera is reused, so calling open again only reattaches the display and
        // reapplies the rotation.
        if (camera == null) {
            // With no camera id, Camera.open opens the first back-facing camera and returns null
            // if there is none, which becomes the IOException below.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
        }
        camera.setPreviewDisplay(holder);
        // Rotates the on-screen preview by 90 degrees; the frame data handed to callbacks is not
        // rotated by this call.
        camera.setDisplayOrientation(90);
    }

    public boolean isOpen() {
        return camera != null;
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * 取下一帧预览数据（NV21）
     */
    public void requestPreviewFrame(Camera.PreviewCallback callback) {
        if (camera != null && previewing) {
            // A one-shot callback fires for a single frame, so the caller must request again for
            // each further frame.
            camera.setOneShotPreviewCallback(callback);
        }
    }

    /**
     * 对焦完成后（延迟）向 handler 发送 message
     */
    public void requestAutoFocus(Handler handler, int message) {
        if (camera != null && previewing) {
            // Each request overwrites the handler and message, so only the most recent caller is
            // notified.
            autoFocusHandler.setHandler(handler, message);
            try {
                camera.autoFocus(autoFocusHandler);
            } catch (RuntimeException e) {
                // 部分设备不支持自动对焦
            }
        }
    }

    /**
     * 打开或关闭闪光灯
     */
    public void setTorch(boolean on) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
    }

    public Camera.Size getPreviewSize() {
        return camera == null ? null : camera.getParameters().getPreviewSize();
    }

    public void close() {
        if (camera != null) {
            // Stopping first resets previewing to false, so a later open and startPreview work
            // again.
            stopPreview();
            camera.release();
            camera = null;
        }
    }
}
